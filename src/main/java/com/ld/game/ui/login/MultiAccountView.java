/*
 * Shows the saved shared accounts as a selectable list and logs in with whichever one the user
 * taps. The constructor sets up the close, other-login and agreement views, then attaches the
 * adapter and listeners only when saved accounts exist. A row tap reaches loginWithAccount through
 * AccountItemClickListener, and a row's more button reaches the delete popup through
 * AccountMoreClickListener. Login results go to handleLoginResult. An expired token is the
 * exception: it opens a dialog whose ExpiredLoginCallback reports the failure and may jump to
 * account login through loginListener.
 */
package com.ld.game.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.game.core.LDUser;
import com.ld.game.core.UserAccountMgr;
import com.ld.game.core.bean.LoginInfo;
import com.ld.game.core.bean.ShareUserInfo;
import com.ld.game.core.manager.LDUserManager;
import com.ld.game.login.LoginMode;
import com.ld.game.ui.LoginActivityImpl;
import com.ld.game.ui.adapter.MultiUserAdapter;
import com.ld.game.ui.dialog.CommonDialog;
import com.ld.game.utils.DialogUtil;
import com.ld.game.widget.MaxHeightListView;
import com.ld.game.account.ShareAccountManager;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.net.LDApiCode;
import com.melvitor.sdk.util.LDDeviceUtils;
import com.melvitor.sdk.util.LDUtil;
import com.melvitor.sdk.util.ResIdManger;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiAccountView extends BaseLoginView {

    /**
     * Holds the activity's click listener so ExpiredLoginCallback can send its simulated
     * jump-to-account-login click through it.
     */
    final View.OnClickListener loginListener;
    /**
     * Set on each loginWithAccount call and dismissed in that call's result handler before any
     * outcome is reported.
     */
    private Dialog loadingDialog;
    private com.ld.game.widget.MaxHeightListView accountList;
    private LinearLayout otherLoginLayout;

    public MultiAccountView(Activity activity, LoginActivityImpl activityImpl) {
        super(activity, "ld_login_multi_account");
        this.loginListener = activityImpl;
        accountList = (MaxHeightListView) ResIdManger.getResViewId(activity, "list_account", rootView);
        //设置最大高度
        accountList.setMaxHeight(ResIdManger.getDimensionPixelSize(activity, "ld_dp_220"));
        TextView tvDesc = (TextView) ResIdManger.getResViewId(activity, "tv_multi_account_desc", rootView);
        otherLoginLayout = (LinearLayout) ResIdManger.getResViewId(activity, "ll_other_login", rootView);
        // The tag tells the activity's onClick which screen to switch to, and the lambda forwards
        // the click together with this tagged view.
        otherLoginLayout.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_LOGIN);
        otherLoginLayout.setOnClickListener(view -> {
            activityImpl.onClick(view);
        });
        // The description resource is a format pattern filled in with the app name.
        tvDesc.setText(String.format(ResIdManger.getResString(activity, "ld_multi_login_desc"), LDDeviceUtils.getAppName()));
        TextView tvAgree = (TextView) ResIdManger.getResViewId(activity, "tv_agree", rootView);
        setLinkSpans(tvAgree, activityImpl);
        ImageView ivClose = (ImageView) ResIdManger.getResViewId(activity, "iv_close", rootView);
        // Closing finishes the activity and reports a cancelled login with an empty user id and
        // token.
        ivClose.setOnClickListener(view -> {
            activity.finish();
            UserAccountMgr.getInstance().notifyLoginResult(false, "", "", "ld login cancel");
        });

        List<ShareUserInfo> users = ShareAccountManager.getInstance().getAccounts();
        // With no saved accounts the list gets no adapter and no listeners, so it shows nothing
        // and no rows can be tapped.
        if (users != null && !users.isEmpty()) {
            MultiUserAdapter adapter = new MultiUserAdapter(activity, users);
            accountList.setAdapter(adapter);
            adapter.setActionListener(new AccountMoreClickListener(this, adapter));
            // The click listener gets the same list object as the adapter, so a row position maps
            // to the account shown in that row.
            accountList.setOnItemClickListener(new AccountItemClickListener(this, users));
        }
    }

    public void loginWithAccount(ShareUserInfo info, AccountSelectCallback accountSelectCallback) {
        LoginInfo loginInfo = new LoginInfo();
        loadingDialog = DialogUtil.showLoadingDialog(activity);
        // A saved account without a password logs in automatically with its stored user id and
        // token. One with a password logs in by user name and password.
        if (TextUtils.isEmpty(info.password)) {
            loginInfo.loginMode = LoginMode.AUTO;
            loginInfo.uid = info.ldUserId;
            loginInfo.token = info.ldUserToken;
        } else {
            loginInfo.loginMode = LoginMode.USERNAME;
            loginInfo.userName = info.userName;
            loginInfo.password = info.password;
        }
        // Password remembering is always requested, and the account's previous login type is
        // passed through unchanged.
        loginInfo.rememberPwd = true;
        loginInfo.lastLoginType = info.loginType;
        LDUserManager.getInstance().login(activity, loginInfo, new LDQueryCallback<LDUser>() {
            @Override
            public void done(LDUser user, LDException e) {
                handleResult(user, e);
            }

            private void handleResult(LDUser user, LDException e) {
                loadingDialog.dismiss();
                if (e == null) {
                    if (user != null) {
                        handleLoginResult(true, user.userId, user.cpToken, "");
                    } else {
                        handleLoginResult(false, "", "", "user is null");
                    }
                } else {
                    // Only the token-error code opens the expired dialog. The dialog receives
                    // loginInfo, and when it closes, ExpiredLoginCallback reports failure with
                    // this exception's text and forwards the result to the select callback.
                    if (e.getCode() == LDApiCode.ERROR_TOKEN.getCode()) {
                        LDUtil.toast(e.toString());
                        CommonDialog expiredDialog=new CommonDialog(activity);
                        expiredDialog.titleView.setText(ResIdManger.getResString(activity,"ld_dialog_common_notice"));
                        expiredDialog.messageView.setText(ResIdManger.getResString(activity,"ld_multi_login_expired_desc"));
                        expiredDialog.hideLeftButton().setLoginInfo(loginInfo)
                                .setLeftButtonText(ResIdManger.getResString(activity,"ld_multi_login_expired_login"))
                                .setCallback(new ExpiredLoginCallback(MultiAccountView.this,e.toString(),accountSelectCallback)).show();
                    } else {
                        handleLoginResult(false, "", "", e.toString());
                    }
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return "select_account";
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject extra = new JSONObject();
        // The trace id is created on the first request and reused for this view's later tracking
        // calls.
        if (this.traceId == null) {
            this.traceId = UUID.randomUUID().toString();
        }
        extra.put("trace_id", this.traceId);
        return extra;
    }
}
