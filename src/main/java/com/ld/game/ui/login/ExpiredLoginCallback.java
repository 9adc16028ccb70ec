/*
 * Runs when the expired-login dialog closes. It reports the failed login with the stored error
 * text, passes the dialog's result on to the wrapped callback, and on true switches to the account
 * login screen.
 */
package com.ld.game.ui.login;

import android.view.View;

import com.ld.game.ui.LoginActivityImpl;
import com.melvitor.sdk.internal.LDCallback1;

/**
 * 登录过期弹窗回调
 */
final class ExpiredLoginCallback implements LDCallback1 {
    final MultiAccountView outer;
    final String errorMessage;
    final LDCallback1 callback;

    ExpiredLoginCallback(MultiAccountView view, String errorMessage, LDCallback1 callback) {
        outer = view;
        this.errorMessage = errorMessage;
        this.callback = callback;
    }

    @Override
    public void done(Object loginData) {
        Boolean login = (Boolean) loginData;
        outer.handleLoginResult(false, "", "", errorMessage);
        callback.done(login);
        // A throwaway view with the jump-to-account-login tag is clicked, so the activity's
        // listener handles it as if the real button had been pressed.
        if (login) {
            //模拟点击，切换到其他登录方式
            View accountView = new View(outer.activity);
            accountView.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_LOGIN);
            accountView.setOnClickListener(outer.loginListener);
            accountView.performClick();
        }
    }
}
