/*
 * Receives the result of the automatic login started by AutoLoginView, stops that view's loading
 * animation, and turns the returned user or exception into a success flag, uid, token and message
 * for the view's handleLoginResult. On success it cancels auto login if handleLoginResult returns
 * false. On failure it reports the error and then opens the manual login screen. A token error
 * also deletes the stored user for the uid being logged in.
 */
package com.ld.game.ui.login;

import com.ld.game.core.LDUser;
import com.ld.game.core.manager.LDUserManager;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.net.LDApiCode;
import com.melvitor.sdk.util.LDLog;

final class AutoLoginCallback implements LDQueryCallback<LDUser> {
    final AutoLoginView autoLoginView;

    AutoLoginCallback(AutoLoginView autoLoginView) {
        this.autoLoginView = autoLoginView;
    }

    @Override
    public final void done(LDUser user, LDException e) {
        onAutoLoginResult(user, e);
    }

    private void onAutoLoginResult(LDUser data, LDException exception) {
        // The animation is stopped before any branch, so it ends whether login succeeded or
        // failed.
        autoLoginView.loadingAnimation.stop();
        boolean loginSuccess;
        String uid;
        String token;
        String msg;
        if (data != null) {
            loginSuccess = true;
            uid = data.userId;
            token = data.cpToken;
            msg = "";

        } else {
            //登录失败
            loginSuccess = false;
            uid = "";
            token = "";

            if (exception != null) {
                // Only an ERROR_TOKEN code deletes the saved user for loginInfo.uid; any other
                // error code leaves it stored.
                if (exception.getCode() == LDApiCode.ERROR_TOKEN.getCode()) {
                    LDUserManager.getInstance().deleteUser(autoLoginView.loginInfo.uid);
                }
                msg = exception.toString();
            } else {
                msg = "data and exception both null";
            }
            LDLog.e("autoLogin failed：" + exception);
        }

        if (loginSuccess) {
            boolean success = autoLoginView.handleLoginResult(loginSuccess, uid, token, msg);
            if (!success) {
                autoLoginView.cancelAutoLogin();
            }
        } else {
            // The failure is toasted and notified through handleLoginResult before control
            // switches to manual login.
            autoLoginView.handleLoginResult(loginSuccess, uid, token, msg);
            autoLoginView.openManualLogin();
        }
    }
}
