/*
 * Shows pay methods in a RecyclerView and tracks one selected index, where -1 means nothing is
 * selected. The constructor preselects index 0 when the list holds exactly one method.
 * setSelectedPosition and setMethods change the index and redraw every row, and getSelectedMethod
 * reads the item at that index. Binding gives the selected row a highlight background and check
 * icon and every other row the default look. Row taps only report the position to the listener, so
 * the caller decides whether to call setSelectedPosition.
 */
package com.ld.game.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ld.game.core.bean.PayMethodDto;
import com.melvitor.sdk.util.PictureHelper;
import com.melvitor.sdk.util.ResIdManger;

import java.util.List;

/**
 * @Description 充值方式
 */
public final class PayMethodAdapter extends RecyclerView.Adapter {
    private List<PayMethodDto> methods;
    private final Context context;
    private int selectedPosition = -1;

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    private OnItemClickListener itemClickListener;

    public PayMethodAdapter(Context context, List<PayMethodDto> methods) {
        this.methods = methods;
        this.context = context;
        // A single method needs no choice, so it starts selected; an empty list leaves the index
        // at -1. The list must be non-null here, because size is called on it.
        if (methods.size() == 1) {
            selectedPosition = 0;
        }
    }

    @Override
    public int getItemCount() {
        return methods.size();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds every row, so both the old and the new selected rows update their look.
        notifyDataSetChanged();
    }

    /**
     * A null list keeps the current one but still refreshes. The selection index is kept and
     * applies to the same position in the new list, or is cleared when the new list is too short.
     */
    public void setMethods(List<PayMethodDto> methods) {
        if (methods != null) {
            this.methods = methods;
        }
        if (selectedPosition >= this.methods.size()) {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }


    public PayMethodDto getSelectedMethod() {
        // Returns null when nothing is selected or the list is null or empty; otherwise the stored
        // index is used as it is.
        if (selectedPosition == -1 || methods == null || methods.isEmpty()) {
            return null;
        }
        return methods.get(selectedPosition);
    }


    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static final class PayMethodViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        View rootLayout;
        ImageView selectedIcon;

        public PayMethodViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = (ImageView) ResIdManger.getResViewId(itemView.getContext(), "recharge_mode_icon", itemView);
            name = (TextView) ResIdManger.getResViewId(itemView.getContext(), "recharge_mode_name", itemView);
            rootLayout = ResIdManger.getResViewId(itemView.getContext(), "root_layout", itemView);
            selectedIcon = (ImageView) ResIdManger.getResViewId(itemView.getContext(), "iv_selected", itemView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = ResIdManger.getResLayout(context, "ld_recharge_mode_item_layout", null);
        return new PayMethodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PayMethodViewHolder viewHolder = (PayMethodViewHolder) holder;
        PayMethodDto method = methods.get(position);
        PictureHelper.loadImage(method.icon, viewHolder.icon);
        viewHolder.name.setText(method.label);

        // Both branches reset the background and the icon, since a holder recycled from the
        // selected row would otherwise keep its highlight.
        if (selectedPosition == position) {
            viewHolder.rootLayout.setBackgroundResource(ResIdManger.getDrawableId(context, "ld_shape_item_selected_bg"));
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rootLayout.setBackgroundResource(ResIdManger.getDrawableId(context, "ld_shape_item_default_bg"));
            viewHolder.selectedIcon.setVisibility(View.GONE);
        }

        // The bound position is captured in the lambda and sent unchanged; the selection itself is
        // not changed here.
        viewHolder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        });
    }
}
