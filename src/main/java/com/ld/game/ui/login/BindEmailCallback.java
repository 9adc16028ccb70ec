/*
 * Handles the reply to a bind-email request. The loading dialog is dismissed and the returned info
 * toasted whatever the outcome. Only when no exception comes back does it navigate to password
 * login, through the view's back listener.
 */
package com.ld.game.ui.login;

import android.app.Dialog;
import android.view.View;

import com.ld.game.ui.dialog.LDLoadingDialog;
import com.ld.game.ui.LoginActivityImpl;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.util.LDUtil;

final class BindEmailCallback implements LDQueryCallback<String> {
    final Dialog dialog;
    final BindEmailView bindEmailView;

    BindEmailCallback(BindEmailView bindEmailView, LDLoadingDialog loadingDialog) {
        this.bindEmailView = bindEmailView;
        dialog = loadingDialog;
    }

    @Override
    public final void done(String info, LDException exception) {
        // Dismissal and the toast happen on both success and failure, so a failed bind still
        // clears the dialog.
        dialog.dismiss();
        LDUtil.toast(info);

        if (exception == null) {
            // Replays a back-button click with the password-login tag, so the listener handles it like the user
            // pressing back.
            View backButton = new View(bindEmailView.activity);
            backButton.setTag(LoginActivityImpl.OPERATE_PASSWORD_LOGIN);
            backButton.setOnClickListener(bindEmailView.backClickListener);
            backButton.performClick();
        }
    }
}
