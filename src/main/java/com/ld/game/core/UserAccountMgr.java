package com.ld.game.core;

import android.app.Activity;

import com.ld.game.core.bean.LoginInfo;
import com.ld.game.ui.AccountCenterDialog;
import com.ld.game.ui.floatview.FloatViewManager;
import com.melvitor.sdk.internal.LDLoginCallback;

/**
 * Holds the game's login callback, the pending login info and the user centre.
 */
public final class UserAccountMgr {

    private static final UserAccountMgr INSTANCE = new UserAccountMgr();

    private LDLoginCallback loginCallback;
    private LoginInfo loginInfo;
    private AccountCenterDialog userCenter;

    private UserAccountMgr() {
    }

    public static UserAccountMgr getInstance() {
        return INSTANCE;
    }

    /** Nothing to prepare: the user centre is made when it is first shown. */
    public void init(Activity activity) {
    }

    public void setLoginCallback(LDLoginCallback callback) {
        loginCallback = callback;
    }

    /** Tells the game how the login ended. */
    public void notifyLoginResult(boolean success, String uid, String token, String msg) {
        if (loginCallback == null) {
            return;
        }
        if (success) {
            loginCallback.onSuccess(uid, token);
        } else {
            loginCallback.onError(msg);
        }
    }

    /** The session has ended: the user centre closes and the float ball hides, then the game is told. */
    public void onLogout() {
        if (userCenter != null && userCenter.isShowing()) {
            userCenter.dismiss();
        }
        FloatViewManager.getInstance().hideFloatView();
        if (loginCallback != null) {
            loginCallback.onLogout();
        }
    }

    /** The login info a page left for the next one, or null. */
    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo info) {
        loginInfo = info;
    }

    /** Opens the user centre, which shows itself. */
    public void showUserCenter(Activity activity) {
        if (isUserCenterShowing()) {
            return;
        }
        userCenter = new AccountCenterDialog(activity);
    }

    public boolean isUserCenterShowing() {
        return userCenter != null && userCenter.isShowing();
    }

    public void release() {
        if (userCenter != null && userCenter.isShowing()) {
            userCenter.dismiss();
        }
        userCenter = null;
        loginCallback = null;
        loginInfo = null;
    }
}
