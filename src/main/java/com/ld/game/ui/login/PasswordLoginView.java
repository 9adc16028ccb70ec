/*
 * Runs the user-name and password login screen. The constructor finds and sets up the views and
 * fills both fields from the first saved shared account. Only then does it attach the shared text
 * watcher, so the prefill does not pass through the watcher's rules. The watcher keeps the clear
 * and show-password icons in step with the text and enables login when both fields hold at least
 * eight characters. Clicks on the icons, the remember row and the forgot-password link go through
 * onClick. The login button calls loginWithPassword, which builds a USERNAME LoginInfo and sends
 * the outcome to handleLoginResult.
 */
package com.ld.game.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ld.game.core.LDUser;
import com.ld.game.core.bean.LoginInfo;
import com.ld.game.core.bean.ShareUserInfo;
import com.ld.game.core.manager.LDUserManager;
import com.ld.game.login.LoginMode;
import com.ld.game.ui.LoginActivityImpl;
import com.ld.game.widget.MyEditText;
import com.ld.game.account.ShareAccountManager;
import com.ld.game.utils.DialogUtil;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.util.ResIdManger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordLoginView extends BaseLoginView implements View.OnClickListener {
    private MyEditText usernameEdit;
    private MyEditText passwordEdit;
    private ImageView clearButton;
    private boolean suppressWatcher;
    private boolean clearingText;
    private TextView forgetPasswordView;
    private ImageView seePwdButton;
    private Button loginButton;
    private View.OnClickListener backClickListener;
    private CheckBox rememberBox;
    private boolean loggingIn;
    private Dialog loadingDialog;

    /**
     * Shared by both edit fields: the view argument says which field changed, and length is the
     * new text length.
     */
    private final MyEditText.TextWatcherListener textWatcher = new MyEditText.TextWatcherListener() {
        @Override
        public void onTextChanged(MyEditText view, String charSequence, int length) {
            if (view == usernameEdit) {
                // The clear icon follows the user-name text before the suppress check, so it
                // updates even while the rest of the watcher is skipped.
                clearButton.setVisibility(length == 0 ? View.GONE : View.VISIBLE);
                if (suppressWatcher) {
                    return;
                }
                // Emptying the user name also empties the password field.
                if (charSequence.isEmpty()) {
                    passwordEdit.setText("");
                }
                // Login is enabled only when both fields have at least eight characters. For
                // example, a 7-character name with an 8-character password leaves the button
                // disabled.
                loginButton.setEnabled(length >= 8 && passwordEdit.getText().toString().length() >= 8);
                if (clearingText) {
                    clearingText = false;
                    passwordEdit.setText("");
                    // Resets the user-name field's left padding to the ld_dp_13 dimension and sets
                    // the other three sides to zero.
                    usernameEdit.setPadding((int) ResIdManger.getResources(activity).getDimension(ResIdManger.getDimenId(activity, "ld_dp_13")), 0, 0, 0);
                    return;
                }
                return;
            }
            // Changes from any other view, and any change while suppressed, are ignored.
            if (view != passwordEdit || suppressWatcher) {
                return;
            }
            if (clearingText) {
                clearingText = false;
                passwordEdit.setText("");
            } else {
                // On the normal path the show-password icon follows the password length, and the
                // same eight-character rule for both fields sets the login button.
                seePwdButton.setVisibility(length == 0 ? View.GONE : View.VISIBLE);
                loginButton.setEnabled(length >= 8
                        && usernameEdit.getText().toString().length() >= 8);
            }
        }
    };
    private final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                moveCursorToEnd();
            }
        }
    };

    public PasswordLoginView(Activity activity, LoginActivityImpl loginActivity) {
        super(activity, "ld_login_password");
        backClickListener = loginActivity;
        passwordEdit = (MyEditText) ResIdManger.getResViewId(activity, "login_account_password", rootView);
        usernameEdit = (MyEditText) ResIdManger.getResViewId(activity, "login_account_username", rootView);
        usernameEdit.setOnFocusChangeListener(focusListener);

        clearButton = (ImageView) ResIdManger.getResViewId(activity, "iv_delete", rootView);
        clearButton.setOnClickListener(this);

        forgetPasswordView = (TextView) ResIdManger.getResViewId(activity, "login_account_forget_password", rootView);
        forgetPasswordView.setTag(LoginActivityImpl.OPERATE_JUMP_FORGET_PASSWORD);
        forgetPasswordView.setOnClickListener(this);

        loginButton = (Button) ResIdManger.getResViewId(activity, "login_account_login", rootView);
        loginButton.setEnabled(false);

        seePwdButton = (ImageView) ResIdManger.getResViewId(activity, "see_pwd_img", rootView);
        seePwdButton.setOnClickListener(this);

        RelativeLayout rlRemember = (RelativeLayout) ResIdManger.getResViewId(activity, "rl_remember", rootView);
        rlRemember.setOnClickListener(this);
        rememberBox = (CheckBox) ResIdManger.getResViewId(activity, "cb_remember", rootView);

        forgetPasswordView.getPaint().setAntiAlias(true);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWithPassword(activity);
            }
        });

        // Both fields start empty before any prefill. The password field uses text input with the
        // password variation, and its typeface is reset to the default.
        usernameEdit.setText("");
        passwordEdit.setText("");
        forgetPasswordView.setVisibility(View.VISIBLE);
        usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordEdit.setTypeface(Typeface.DEFAULT);

        // Gives the user-name field focus if it lacks it; if it already has focus, only the cursor
        // is moved.
        if (!usernameEdit.isFocused()) {
            usernameEdit.setFocusable(true);
            usernameEdit.setFocusableInTouchMode(true);
            usernameEdit.requestFocus();
        } else {
            moveCursorToEnd();
        }

        List<ShareUserInfo> users = ShareAccountManager.getInstance().getAccounts();
        if (users != null && !users.isEmpty()) {
            final ShareUserInfo shareUser = users.get(0);
            usernameEdit.setText(shareUser.userName);
            passwordEdit.setText(shareUser.password);
            // The remember box is ticked only when the saved account has a password, and the
            // show-password icon follows the same test.
            if (!shareUser.password.isEmpty()) {
                rememberBox.setChecked(true);
            }
            clearButton.setVisibility(View.VISIBLE);
            seePwdButton.setVisibility(shareUser.password.isEmpty() ? View.GONE : View.VISIBLE);
            // The button is enabled here whatever the field lengths, because the watcher is not
            // yet attached and so has not checked the prefilled text.
            loginButton.setEnabled(true);
            moveCursorToEnd();
        }

        usernameEdit.setTextWatcherListener(textWatcher);
        passwordEdit.setTextWatcherListener(textWatcher);
        View backView = ResIdManger.getResViewId(activity, "back_login", rootView);
        // The back view carries the jump-to-account-login tag and goes straight to the activity's
        // click listener.
        backView.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_LOGIN);
        backView.setOnClickListener(loginActivity);
    }

    @Override
    public void onClick(View view) {
        // Each branch compares the clicked id with an id looked up by resource name, so a view
        // that matches none of them does nothing.
        int resId = view.getId();
        if (resId == ResIdManger.getId(rootView.getContext(), "iv_delete")) {
            //清空
            usernameEdit.setText("");
        } else if (resId == ResIdManger.getId(rootView.getContext(), "see_pwd_img")) {
            //切换密码显示
            passwordEdit.togglePasswordVisibility(seePwdButton);
            try {
                // After the visibility toggle the cursor goes to the end, but only when the
                // password has two or more characters.
                boolean hasText = passwordEdit.getText().toString().length() > 1;
                if (hasText) {
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resId == ResIdManger.getId(rootView.getContext(), "rl_remember")) {
            //记住密码
            rememberBox.setChecked(!rememberBox.isChecked());
        } else if (resId == ResIdManger.getId(rootView.getContext(), "login_account_forget_password")) {
            // The forgot-password view is passed on with its tag so the activity can open that
            // screen.
            backClickListener.onClick(view);
        }
    }

    public void loginWithPassword(Activity activity) {
        // The loggingIn flag blocks a second request while one is pending, and both result paths
        // below clear it.
        if (loggingIn) {
            return;
        }
        LoginInfo loginInfo = new LoginInfo();
        // The user name is trimmed but the password is sent exactly as typed. Whether the password
        // is remembered follows the check box.
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        loggingIn = true;
        loadingDialog = DialogUtil.showLoadingDialog(activity);
        loginInfo.userName = username;
        loginInfo.password = password;
        loginInfo.loginMode = LoginMode.USERNAME;
        loginInfo.rememberPwd = rememberBox.isChecked();
        LDUserManager.getInstance().login(activity, loginInfo, new LDQueryCallback<LDUser>() {
            @Override
            public void done(LDUser user, LDException e) {
                handleResult(user, e);
            }

            private void handleResult(LDUser user, LDException e) {
                // On success, a null user is still reported as success, with an empty user id and
                // token.
                if (e == null) {
                    loadingDialog.dismiss();
                    loggingIn = false;
                    handleLoginResult(true, user != null ? user.userId : "", user != null ? user.cpToken : "", "");
                    return;
                }
                loadingDialog.dismiss();
                loggingIn = false;
                handleLoginResult(false, "", "", e.toString());
                // After a failure, if neither field has focus, the login button takes focus.
                if (passwordEdit != null
                        && usernameEdit != null
                        && !passwordEdit.hasFocus() && !usernameEdit.hasFocus()) {
                    loginButton.setFocusable(true);
                    loginButton.setFocusableInTouchMode(true);
                    loginButton.requestFocus();
                }
            }
        });
    }

    private void moveCursorToEnd() {
        try {
            // A single character is left as it is. From two characters on, the cursor goes to the
            // end; for example, with "abc" it is placed at position 3.
            boolean hasText = usernameEdit.getText().toString().length() > 1;
            if (hasText) {
                usernameEdit.setSelection(usernameEdit.getText().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getPageName() {
        return "password_login_view";
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // This page adds no tracking properties and returns null rather than an empty object.
        return null;
    }
}
