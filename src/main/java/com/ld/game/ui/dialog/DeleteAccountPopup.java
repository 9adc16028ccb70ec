/*
 * Builds a wrap-content popup from the ld_pop_multi_delete_account layout. Tapping its delete area
 * closes the popup and opens a CommonDialog whose title and message come from string resources.
 * The given callback is attached to that dialog, so it receives true only when the dialog's right
 * button was pressed.
 */
package com.ld.game.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.ld.game.ui.login.AccountDeleteCallback;
import com.melvitor.sdk.util.ResIdManger;

public final class DeleteAccountPopup extends PopupWindow
{
    public DeleteAccountPopup(Activity activity , AccountDeleteCallback callback) {
        View inflate = ResIdManger.getResLayout(activity, "ld_pop_multi_delete_account", null);
        FrameLayout fl_delete_account = (FrameLayout) ResIdManger.getResViewId(activity, "fl_delete_account", inflate);
        fl_delete_account.setOnClickListener(v -> {
            // The popup is closed before the dialog opens, so only the dialog stays on screen.
            dismiss();
            String desc = ResIdManger.getResString(activity, "ld_multi_login_delete_desc");
            CommonDialog dialog = new CommonDialog(activity);
            String title = ResIdManger.getResString(activity, "ld_multi_login_delete_title");
            dialog.titleView.setText(title);
            dialog.messageView.setText(desc);
            // setCallback accepts an LDCallback1<Boolean>, so this compiles only because
            // AccountDeleteCallback is a subtype of it.
            dialog.setCallback(callback).show();
        });

        // Focusable and outside-touchable, together with a non-null background, let a tap outside
        // the popup or a back press close it.
        setFocusable(true); setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(inflate);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

}
