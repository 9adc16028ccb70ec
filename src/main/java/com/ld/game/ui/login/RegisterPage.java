/*
 * Runs the username registration form. Both inputs feed a shared text watcher, which enables the
 * register button only when each input holds at least 8 characters and shows each input's icon
 * only while it has text. register sends the account and password through LDUserManager behind a
 * loading overlay, and the registering flag blocks repeat submits. On success, the credentials are
 * cached as login info, the activity listener is triggered to move on, and the inputs are cleared.
 * The result text is toasted either way.
 */
package com.ld.game.ui.login;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.game.core.UserAccountMgr;
import com.ld.game.core.bean.LoginInfo;
import com.ld.game.core.manager.LDUserManager;
import com.ld.game.login.LoginMode;
import com.ld.game.ui.LoginActivityImpl;
import com.ld.game.widget.MyEditText;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.util.LDUtil;
import com.melvitor.sdk.util.ResIdManger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 注册页面
 */
public class RegisterPage extends BaseLoginView {

    private final View.OnClickListener loginListener; // 点击登录事件
    private MyEditText accountInput; //账号输入
    private MyEditText passwordInput; //密码输入
    private ImageView deleteAccountIcon; //删除账号按钮
    private ImageView showPwdIcon;//显示密码按钮
    private Button registerButton;//注册按钮
    private TextView statusText;//状态显示
    private View loadingView;
    private AnimationDrawable loadingAnim;

    public RegisterPage(Activity activity, LoginActivityImpl loginActivityImpl) {
        super(activity, "ld_login_register");
        loginListener = loginActivityImpl;
        //账号输入框
        accountInput = (MyEditText) ResIdManger.getResViewId(activity, "et_account", rootView);
        //密码输入框
        passwordInput = (MyEditText) ResIdManger.getResViewId(activity, "et_password", rootView);
        //删除 执行逻辑
        deleteAccountIcon = (ImageView) ResIdManger.getResViewId(activity, "iv_delete_account", rootView);
        deleteAccountIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountInput.setText("");
            }
        });
        //可见 执行逻辑
        showPwdIcon = (ImageView) ResIdManger.getResViewId(activity, "iv_see_pwd", rootView);
        showPwdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.togglePasswordVisibility(showPwdIcon);
            }
        });
        registerButton = (Button) ResIdManger.getResViewId(activity, "btn_register", rootView);
        // Starts disabled because both inputs start empty; the text watcher enables it once both
        // reach 8 characters.
        registerButton.setEnabled(false);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register(RegisterPage.this.activity);
            }
        });
        //返回登录
        View backLoginView = ResIdManger.getResViewId(activity, "back_login", rootView);
        // The tag is the operate code handed to loginListener, in the same tag scheme LoginPage
        // uses.
        backLoginView.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_LOGIN);
        // The listener receives this view itself, so its tag selects the login page.
        backLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginListener.onClick(v);
            }
        });
        loadingView = (ResIdManger.getResViewId(activity, "fl_loading", rootView));
        loadingAnim = (AnimationDrawable) ((ImageView) ResIdManger.getResViewId(activity, "iv_loading", rootView)).getDrawable();
        statusText = (TextView) ResIdManger.getResViewId(activity, "tv_status", rootView);
        // The watcher is attached only after every field is assigned, since its callback reads
        // registerButton and both icons.
        accountInput.setTextWatcherListener(textWatcher);
        passwordInput.setTextWatcherListener(textWatcher);
    }

    /**
     * Initialized as a field before the constructor body runs; it reads the views only when text
     * changes.
     */
    private final MyEditText.TextWatcherListener textWatcher = new MyEditText.TextWatcherListener() {
        @Override
        public void onTextChanged(MyEditText myEditText, String s, int length) {
            //账号和密码均不少于8位时 启用注册按钮
            registerButton.setEnabled(accountInput.getTextLength() >= 8 && passwordInput.getTextLength() >= 8);
            //根据输入长度 显示或隐藏图标
            if (myEditText == passwordInput) {
                // For example, clearing the password to length 0 hides the eye icon, and typing
                // one character shows it again.
                showPwdIcon.setVisibility(length == 0 ? View.GONE : View.VISIBLE);
            }
            if (myEditText == accountInput) {
                deleteAccountIcon.setVisibility(length == 0 ? View.GONE : View.VISIBLE);
            }
        }
    };

    /**
     * True from submit until the callback runs, which blocks a second request in the meantime.
     */
    private boolean registering;

    /**
     * Starts or stops the frame animation together with the overlay, so it never runs while
     * hidden.
     */
    private void showLoading(boolean loading) {
        if (loading) {
            loadingAnim.start();
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingAnim.stop();
            loadingView.setVisibility(View.GONE);
        }
    }

    public final void register(Activity activity) {
        // Returns at once while a request is in flight.
        if (registering) return;
        registering = true;
        final LoginInfo loginInfo = new LoginInfo();
        // The login info is built before the request, so the values cached on success are the ones
        // sent, even if the inputs change meanwhile.
        loginInfo.loginMode = LoginMode.USERNAME;
        loginInfo.userName = accountInput.getText().toString();
        loginInfo.password = passwordInput.getText().toString();
        loginInfo.rememberPwd = true;
        showLoading(true);
        LDUserManager.getInstance().registerAccount(loginInfo.userName, loginInfo.password, new LDQueryCallback<String>() {
            @Override
            public void done(String result, LDException exception) {
                // The flag and the overlay are reset first on both outcomes, so the form is usable
                // again after a failure.
                registering = false;
                showLoading(false);
                if (exception == null) {
                    //缓存登录
                    UserAccountMgr.getInstance().setLoginInfo(loginInfo);
                    //跳转到登录指定的页面
                    simulateClick(activity, loginListener);
                    //清空当前的数据
                    accountInput.setText("");
                    passwordInput.setText("");
                }
                // The result is shown as a toast on both success and failure.
                LDUtil.toast(result);
            }
        });
    }

    @Override
    public String getPageName() {
        return "account_register_view";
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        return null;
    }

}
