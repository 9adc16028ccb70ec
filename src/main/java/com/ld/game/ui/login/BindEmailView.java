/*
 * Shows a screen for binding an email: the user types an address, requests a code through the
 * countdown view, and submits both with the bind button. One text watcher serves both fields and
 * enables the bind button only when the email has at least 5 characters and the code at least 4.
 * EmailCodeCallback answers code requests and starts the countdown. BindEmailCallback answers bind
 * requests and returns to password login on success. The back button and BindEmailCallback both
 * send OPERATE_PASSWORD_LOGIN clicks to the listener passed in.
 */
package com.ld.game.ui.login;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ld.game.core.bean.SendType;
import com.ld.game.core.manager.LDUserManager;
import com.ld.game.ui.LoginActivityImpl;
import com.ld.game.ui.dialog.LDLoadingDialog;
import com.ld.game.utils.DialogUtil;
import com.ld.game.widget.CountdownView;
import com.ld.game.widget.MyEditText;
import com.melvitor.sdk.util.LDUtil;
import com.melvitor.sdk.util.ResIdManger;

import org.json.JSONException;
import org.json.JSONObject;

public final class BindEmailView extends BaseLoginView implements View.OnClickListener {
    /**
     * Public so BindEmailCallback can send it the same back click.
     */
    public View.OnClickListener backClickListener;
    private MyEditText codeField;
    private MyEditText emailField;
    private MyEditText.TextWatcherListener textWatcher = new MyEditText.TextWatcherListener() {
        @Override
        public final void onTextChanged(MyEditText editText, String editingString, int num) {
            bindButton.setEnabled(emailField.getTextLength() >= 5 && codeField.getTextLength() >= 4);
        }
    };
    /**
     * Package-visible so EmailCodeCallback can start the countdown.
     */
    CountdownView codeCountdown;
    private Button bindButton;

    public BindEmailView(Activity activity, LoginActivityImpl listener) {
        super(activity, "ld_login_bind_email");

        backClickListener = listener;
        emailField = (MyEditText) ResIdManger.getResViewId(activity, "mailbox_et", rootView);
        codeField = (MyEditText) ResIdManger.getResViewId(activity, "mailbox_code_et", rootView);
        codeCountdown = (CountdownView) ResIdManger.getResViewId(activity, "get_code_tv", rootView);
        bindButton = (Button) ResIdManger.getResViewId(activity, "btn_bind", rootView);
        View backButton = ResIdManger.getResViewId(activity, "back_login", rootView);

        emailField.setTextWatcherListener(textWatcher);
        codeField.setTextWatcherListener(textWatcher);
        // This view handles clicks for both the bind button and the countdown; onClick tells them
        // apart by id.
        bindButton.setOnClickListener(this);
        codeCountdown.setOnClickListener(this);

        backButton.setTag(LoginActivityImpl.OPERATE_PASSWORD_LOGIN);
        backButton.setOnClickListener(backClickListener);
    }

    @Override
    public final void onClick(View view) {
        // Ids are looked up by resource name at runtime, so they are compared through
        // ResIdManger.getId rather than constants.
        int id = view.getId();
        if (id == ResIdManger.getId(rootView.getContext(), "get_code_tv")) {
            String emailAddr = emailField.getText().toString();
            String emailRegex = "^(?!.*[._\\-]{2})(?!.*\\.[._\\-])[a-zA-Z0-9](?!.*\\.$)[a-zA-Z0-9._\\-+]*[a-zA-Z0-9]@\\w+[\\w.-]+\\.\\w+$";
            //邮箱地址验证未通过
            if (!emailAddr.matches(emailRegex)) {
                // A malformed address stops here with a toast, and no code request is sent.
                LDUtil.toast(ResIdManger.getResString(activity, "ld_email_incorrect_format_text"));
                return;
            }

            LDLoadingDialog dialog = DialogUtil.showLoadingDialog(activity);
            LDUserManager.getInstance().sendEmail(SendType.BIND, emailAddr, new EmailCodeCallback(this, dialog));

        } else if (id == ResIdManger.getId(rootView.getContext(), "btn_bind")) {
            String email = emailField.getText().toString();
            String code = codeField.getText().toString();
            LDLoadingDialog loadingDialog = DialogUtil.showLoadingDialog(activity);
            // Reached only after the watcher has enabled the button, since a disabled button does
            // not deliver clicks.
            LDUserManager.getInstance().bindEmail(email, code, new BindEmailCallback(this, loadingDialog));
        }
    }

    @Override
    public final JSONObject getTrackProperties() throws JSONException {
        return null;
    }

    @Override
    public final String getPageName() {
        return "bind_email_view";
    }
}
