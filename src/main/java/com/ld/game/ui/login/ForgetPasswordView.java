/*
 * Holds the five text fields of the reset-password layout and the two server calls behind them.
 * sendVerificationCode checks the email's form, then asks LDUserManager to mail a code, and starts
 * the countdown only on success. confirm checks that the two password entries match, then sends
 * the account, email, code and password. The three clickable views first carry operation tags for
 * the listener; a host that passes a null listener, such as the account centre's password page,
 * replaces the countdown and confirm handlers with these two methods.
 */
package com.ld.game.ui.login;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ld.game.core.bean.SendType;
import com.ld.game.core.manager.LDUserManager;
import com.ld.game.ui.LoginActivityImpl;
import com.ld.game.ui.dialog.LDLoadingDialog;
import com.ld.game.utils.DialogUtil;
import com.ld.game.widget.CountdownView;
import com.melvitor.sdk.util.LDUtil;
import com.melvitor.sdk.util.ResIdManger;

import org.json.JSONObject;

/**
 * Page for a new password: an email code is sent to the account's bound email, then the code and
 * the new password, typed twice, change it. Get code (tag 11), confirm (tag 13) and back (tag 5)
 * reach the listener; after a change it goes back to the password page.
 */
public final class ForgetPasswordView extends BaseLoginView {

    /**
     * May be null; confirm then skips the return to the password page after a successful change.
     */
    private final View.OnClickListener listener;
    private final TextView accountField, emailField, codeField, passwordField, passwordAgainField;
    public final CountdownView codeCountdown;
    public final View confirmButton;

    public ForgetPasswordView(Activity activity, LoginActivityImpl listener) {
        super(activity, "ld_login_forget_password");
        this.listener = listener;
        accountField = (TextView) ResIdManger.getResViewId(activity, "et_account", rootView);
        emailField = (TextView) ResIdManger.getResViewId(activity, "mailbox_et", rootView);
        codeField = (TextView) ResIdManger.getResViewId(activity, "mailbox_code_et", rootView);
        passwordField = (TextView) ResIdManger.getResViewId(activity, "input_new_password", rootView);
        passwordAgainField = (TextView) ResIdManger.getResViewId(activity, "once_more_input_new_password", rootView);
        codeCountdown = (CountdownView) ResIdManger.getResViewId(activity, "find_account_password_get_code", rootView);
        // The tag lets one shared listener tell which operation a click stands for.
        codeCountdown.setTag(LoginActivityImpl.OPERATE_GET_CODE);
        codeCountdown.setOnClickListener(listener);
        confirmButton = ResIdManger.getResViewId(activity, "btn_confirm", rootView);
        confirmButton.setTag(LoginActivityImpl.OPERATE_FORGET_PASSWORD);
        confirmButton.setOnClickListener(listener);
        View backView = ResIdManger.getResViewId(activity, "back_login", rootView);
        backView.setTag(LoginActivityImpl.OPERATE_PASSWORD_LOGIN);
        backView.setOnClickListener(listener);
    }

    /** Fills the account and email, for a user whose own they are. */
    public void fill(String account, String email) {
        accountField.setText(account);
        emailField.setText(email);
    }

    /** While loading, the page takes no confirm. */
    public void setLoadingState(boolean loading) {
        confirmButton.setEnabled(!loading);
    }

    public void sendVerificationCode(Activity activity) {
        String email = emailField.getText().toString();
        if (!email.matches("^(?!.*[._\\-]{2})(?!.*\\.[._\\-])[a-zA-Z0-9](?!.*\\.$)[a-zA-Z0-9._\\-+]*[a-zA-Z0-9]@\\w+[\\w.-]+\\.\\w+$")) {
            LDUtil.toast(ResIdManger.getResString(activity, "ld_email_incorrect_format_text"));
            return;
        }
        // The loading dialog is cancellable, so the user may close it while the request runs; the
        // callback below dismisses it whatever happened meanwhile.
        LDLoadingDialog dialog = DialogUtil.showLoadingDialog(activity);
        LDUserManager.getInstance().sendEmail(SendType.UPDATE_PASSWORD, email, (msg, e) -> {
            // The dialog closes and the server's message is toasted on success and failure alike;
            // only a null error starts the 60-second lock on the button.
            dialog.dismiss();
            LDUtil.toast(msg);
            if (e == null) {
                codeCountdown.startCountdown();
            }
        });
    }

    public void confirm() {
        String password = passwordField.getText().toString();
        // Only equality is checked here; two empty entries are equal and so pass on to the
        // request.
        if (!password.equals(passwordAgainField.getText().toString())) {
            LDUtil.toast(ResIdManger.getResString(activity, "ld_password_inconsistency_text"));
            return;
        }
        // Confirm stays disabled until the reply arrives, so a double tap cannot send a second
        // request.
        setLoadingState(true);
        LDUserManager.getInstance().updatePwdByEmail(accountField.getText().toString(), emailField.getText().toString(),
                codeField.getText().toString(), password, (msg, e) -> {
                    setLoadingState(false);
                    LDUtil.toast(msg);
                    if (e == null && listener != null) {
                        // A throwaway view tagged as back is clicked through the listener, reusing
                        // the listener's own back handling to return to the password page.
                        View back = new View(activity);
                        back.setTag(LoginActivityImpl.OPERATE_PASSWORD_LOGIN);
                        back.setOnClickListener(listener);
                        back.performClick();
                    }
                });
    }

    @Override
    public String getPageName() {
        return "forget_password_view";
    }

    @Override
    public JSONObject getTrackProperties() {
        return null;
    }
}
