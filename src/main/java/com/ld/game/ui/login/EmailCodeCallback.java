/*
 * Handles the reply to a code request: on success it starts the countdown on BindEmailView's
 * get-code view, and in every case it dismisses the loading dialog and toasts the returned info.
 */
package com.ld.game.ui.login;

import android.app.Dialog;

import com.ld.game.ui.dialog.LDLoadingDialog;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.util.LDUtil;

final class EmailCodeCallback implements LDQueryCallback<String> {
    final Dialog dialog;
    final BindEmailView bindEmailView;

    EmailCodeCallback(BindEmailView bindEmailView, LDLoadingDialog loadingDialog) {
        this.bindEmailView = bindEmailView;
        dialog = loadingDialog;
    }

    @Override
    public final void done(String info, LDException exception) {
        if (exception == null) {
            // A failed send does not start the countdown.
            bindEmailView.codeCountdown.startCountdown();
        }

        dialog.dismiss();
        LDUtil.toast(info);
    }
}
