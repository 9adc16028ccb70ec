/*
 * Turns a list of ShareUserInfo records into list rows. Each row's layout is inflated by resource
 * name, and its four child views are cached in a ViewHolder stored on the row's tag. A row shows a
 * display name and avatar, and the first position is drawn bold with its status label visible.
 * Tapping a row's more area passes the view, position and record to the listener set through
 * setActionListener. removeUser deletes a record from the list and refreshes.
 */
package com.ld.game.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.game.core.bean.ShareUserInfo;
import com.melvitor.sdk.util.PictureHelper;
import com.melvitor.sdk.util.ResIdManger;

import java.util.List;

public final class MultiUserAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The field holds the caller's list itself, so removeUser changes the caller's list too.
     * getCount treats null as empty, while the other methods index the list directly.
     */
    private final List<ShareUserInfo> users;

    public MultiUserAdapter(Context context, List<ShareUserInfo> users) {
        this.context = context;
        this.users = users;
    }

    public interface OnMoreClickListener {
        void onMoreClick(View view, int position, ShareUserInfo userInfo);
    }

    private OnMoreClickListener actionListener;

    public void setActionListener(OnMoreClickListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    public void removeUser(int position) {
        users.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ShareUserInfo userInfo = users.get(position);
        if (convertView == null) {
            // Child views are looked up only when a row is first inflated; recycled rows reuse the
            // holder stored in the tag below.
            convertView = ResIdManger.getResLayout(context, "ld_login_multi_item", null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) ResIdManger.getResViewId(context, "iv_avatar", convertView);
            holder.nickname = (TextView) ResIdManger.getResViewId(context, "tv_nickname", convertView);
            holder.status = (TextView) ResIdManger.getResViewId(context, "tv_status", convertView);
            holder.moreButton = (FrameLayout) ResIdManger.getResViewId(context, "ll_more", convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The display name falls back from nickName to userName to ldUserId, taking the first one
        // that is neither null nor empty. For example, an empty nickName and a userName of "abc"
        // shows "abc".
        String nickname = userInfo.nickName;
        if (TextUtils.isEmpty(nickname)) {
            nickname = userInfo.userName;
        }
        if (TextUtils.isEmpty(nickname)) {
            nickname = userInfo.ldUserId;
        }
        holder.nickname.setText(nickname);
        // Both branches set the bold state and the status visibility, because a recycled row may
        // still carry the state of another position.
        if (position == 0) {
            //开启字体加粗
            holder.nickname.getPaint().setFakeBoldText(true);
            holder.status.setVisibility(View.VISIBLE);
        } else {
            holder.nickname.getPaint().setFakeBoldText(false);
            holder.status.setVisibility(View.GONE);
        }

        PictureHelper.loadAvatar(context, userInfo.headPortraitUrl, holder.avatar);

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!users.isEmpty()) {
                    actionListener.onMoreClick(v, position, users.get(position));
                }
            }
        });
        return convertView;
    }

    public final class ViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView status;
        FrameLayout moreButton;
    }
}
