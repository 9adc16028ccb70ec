package com.ld.game.utils;

import android.app.Activity;
import android.view.View;

import com.ld.game.ui.dialog.LDLoadingDialog;
import com.melvitor.sdk.util.LDUtil;
import com.melvitor.sdk.util.ResIdManger;

public final class DialogUtil {

    private DialogUtil() {
    }

    /** A loading dialog, already shown and animating; the user may cancel it. */
    public static LDLoadingDialog showLoadingDialog(Activity activity) {
        LDLoadingDialog dialog = new LDLoadingDialog(activity, true);
        dialog.show();
        dialog.startAnimation();
        return dialog;
    }

    /** Tells the user that the app a login needs is not installed. */
    public static void showThirdLoginHint(Activity activity, String providerName, String providerCode,
                                          View.OnClickListener listener) {
        LDUtil.toast(String.format(ResIdManger.getResString(activity, "ld_app_no_install_text"), providerName));
    }
}
