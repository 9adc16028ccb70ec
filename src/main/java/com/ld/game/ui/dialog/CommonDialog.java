/*
 * Builds a modal dialog from the ld_dialog_common_layout resource, with a title, icon, message,
 * close icon and two buttons, and reports on dismissal whether the user confirmed. Callers fill
 * the public views and chain setters, then call show(). A click on the close icon or either button
 * dismisses the dialog, and only the right button marks it as confirmed. The dismiss listener then
 * passes that flag to the callback given to setCallback.
 */
package com.ld.game.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.game.core.bean.LoginInfo;
import com.melvitor.sdk.internal.LDCallback1;
import com.melvitor.sdk.util.ResIdManger;

/**
 * 通用对话框
 */

public final class CommonDialog extends Dialog implements View.OnClickListener
{
    public TextView messageView, titleView;
    public ImageView iconView;
    private       Button    leftButton, rightButton;
    private       ImageView closeView;
    private       LDCallback1<Boolean> callback;// 关闭时回调是否确认
    /**
     * Once set to true it is not reset, so a dialog shown again after a confirm reports true.
     */
    private       boolean              confirmed = false;// 是否确认

    public CommonDialog(
            Context context
    ) {
        super(context, ResIdManger.getStyleId(context, "ld_package_code_dialog_shadow"));
        View inflate = ResIdManger.getResLayout(context, "ld_dialog_common_layout", null);
        titleView = (TextView) ResIdManger.getResViewId(context, "tv_title", inflate);
        iconView = (ImageView) ResIdManger.getResViewId(context, "iv_icon", inflate);
        messageView = (TextView) ResIdManger.getResViewId(context, "tv_message", inflate);
        closeView = (ImageView) ResIdManger.getResViewId(context, "iv_dialog_close", inflate);
        closeView.setOnClickListener(this);
        leftButton = (Button) ResIdManger.getResViewId(context, "btn_left", inflate);
        leftButton.setOnClickListener(this);
        rightButton = (Button) ResIdManger.getResViewId(context, "btn_right", inflate);
        rightButton.setOnClickListener(this);

        // Any dismissal runs this listener, including back press or the close icon, and those
        // paths report false unless the right button was clicked first.
        setOnDismissListener(dialog -> { if (callback != null) callback.done(confirmed); });

        setContentView(inflate);
    }

    public final CommonDialog setLeftButtonText(String text) {
        leftButton.setText(text);
        return this;
    }

    public final CommonDialog hideLeftButton() {
        leftButton.setVisibility(View.GONE);
        return this;
    }

    private LoginInfo loginInfo = null;

    public final CommonDialog setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
        return this;
    }

    public final CommonDialog setCallback(LDCallback1<Boolean> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public final void onClick(View v) {
        // Only the confirmed assignment is guarded by the if, so dismiss() runs for every click
        // this listener receives.
        if (v.getId() == ResIdManger.getId(getContext(), "btn_right")) confirmed = true; dismiss();
    }

}
