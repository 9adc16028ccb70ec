/*
 * Finishes the debug log upload started from LoginPage. On every outcome it dismisses the loading
 * dialog and resets the page's tap counter. It then either copies the returned file address and
 * toasts success, or logs and toasts the exception.
 */
package com.ld.game.ui.login;

import android.app.Dialog;

import com.ld.game.ui.dialog.LDLoadingDialog;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.sdk.util.LDSdkUtils;
import com.melvitor.sdk.util.LDUtil;
import com.melvitor.sdk.util.ResIdManger;

final class UploadLogCallback implements LDQueryCallback<String> {
    final LoginPage loginPage;
    final Dialog dialog;

    UploadLogCallback(LoginPage loginPage, LDLoadingDialog dialog) {
        this.loginPage = loginPage;
        this.dialog = dialog;
    }

    @Override
    public void done(String fileUrl, LDException exception) {
        dialog.dismiss();
        // Resetting the counter lets four more taps start another upload.
        loginPage.debugTapCount = 0;
        if (exception == null) {
            // On success the file's address is copied to the clipboard.
            LDSdkUtils.copy2Clipboard(loginPage.activity, fileUrl);
            LDUtil.toast(ResIdManger.getResString(loginPage.activity, "ld_log_upload_success_text"));
        } else {
            LDLog.e(exception.toString());
            LDUtil.toast(exception.toString());
        }
    }
}
