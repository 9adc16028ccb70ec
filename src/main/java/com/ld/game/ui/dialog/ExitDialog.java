/*
 * Builds a yes/no exit prompt from the shared common dialog layout, and leaves the title and
 * message views public for the caller to fill. The close icon, the left button and the right
 * button all route to one onClick, which records whether the left (exit) button was pressed and
 * then dismisses. The dismiss listener hands that flag to the callback. Because the result travels
 * through dismissal, any other way of closing also reports the flag as last recorded, which is
 * false before any click.
 */
package com.ld.game.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvitor.sdk.internal.LDCallback1;
import com.melvitor.sdk.util.ResIdManger;

/**
 * Asks whether to leave the game. On closing it reports true when the exit button was pressed.
 */
public final class ExitDialog extends Dialog implements View.OnClickListener {

    public TextView titleView, messageView;
    private final Button exitButton, continueButton;
    private LDCallback1<Object> callback;
    private boolean exit = false;

    public ExitDialog(Activity activity) {
        super(activity, ResIdManger.getStyleId(activity, "ld_package_code_dialog_shadow"));
        View inflate = ResIdManger.getResLayout(activity, "ld_dialog_common_layout", null);
        titleView = (TextView) ResIdManger.getResViewId(activity, "tv_title", inflate);
        messageView = (TextView) ResIdManger.getResViewId(activity, "tv_message", inflate);
        ResIdManger.getResViewId(activity, "iv_dialog_close", inflate).setOnClickListener(this);
        exitButton = (Button) ResIdManger.getResViewId(activity, "btn_left", inflate);
        exitButton.setOnClickListener(this);
        continueButton = (Button) ResIdManger.getResViewId(activity, "btn_right", inflate);
        continueButton.setOnClickListener(this);
        // Reporting from the dismiss listener covers every way the dialog closes, not only button
        // clicks; with no callback set, nothing is reported.
        setOnDismissListener(dialog -> { if (callback != null) callback.done(exit); });
        setContentView(inflate);
    }

    public ExitDialog setExitButtonText(String text) {
        exitButton.setText(text);
        return this;
    }

    public ExitDialog setContinueButtonText(String text) {
        continueButton.setText(text);
        return this;
    }

    public ExitDialog setCallback(LDCallback1<Object> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The close icon and the continue button both give false here; only the left button gives
        // true.
        exit = v == exitButton;
        dismiss();
    }
}
