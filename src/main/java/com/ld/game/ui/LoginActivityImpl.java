/*
 * Hosts the account login flow inside a host activity, showing one login page at a time in a frame
 * container and switching pages in response to integer operation codes. On creation the first page
 * is chosen in order from saved instance state, a page id passed in the intent, initial login info
 * from the intent, the stored current user and then shared accounts, with the account login page
 * as the last fallback. Third-party sign-in runs through a login strategy keyed by request codes;
 * bind requests end in a package-scoped broadcast, while login requests exchange the returned
 * token for a user. The final outcome is reported through UserAccountMgr, and the activity is then
 * finished.
 */
package com.ld.game.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ld.game.account.ShareAccountManager;
import com.ld.game.core.LDUser;
import com.ld.game.core.UserAccountMgr;
import com.ld.game.core.bean.LoginInfo;
import com.ld.game.core.bean.ShareUserInfo;
import com.ld.game.core.manager.LDUserManager;
import com.ld.game.login.IThirdLoginCallback;
import com.ld.game.login.LDLoginConfig;
import com.ld.game.login.LDLoginFactory;
import com.ld.game.login.LDLoginResult;
import com.ld.game.login.LoginActions;
import com.ld.game.login.LoginMode;
import com.ld.game.login.LoginProvider;
import com.ld.game.login.LoginProviderFactory;
import com.ld.game.login.impl.oauth.NativeOAuthLogin;
import com.ld.game.ui.login.AgreementPage;
import com.ld.game.ui.login.AutoLoginView;
import com.ld.game.ui.login.BaseLoginView;
import com.ld.game.ui.login.BindEmailView;
import com.ld.game.ui.login.ForgetPasswordView;
import com.ld.game.ui.login.LoginPage;
import com.ld.game.ui.login.MultiAccountView;
import com.ld.game.ui.login.PasswordLoginView;
import com.ld.game.ui.login.RegisterPage;
import com.ld.game.ui.listener.ViewClickListener;
import com.ld.game.utils.DialogUtil;
import com.melvitor.sdk.AbsIActivity;
import com.melvitor.sdk.cache.LDPreference;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.ui.LoginActivity;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.sdk.util.LDUtil;
import com.melvitor.sdk.util.ResIdManger;

import java.util.List;

/**
 * Receives page clicks through ViewClickListener and OAuth outcomes through IThirdLoginCallback.
 * Lifecycle calls arrive from the host activity through AbsIActivity, which is why mActivity is
 * used for every window, intent and finish call.
 */
public class LoginActivityImpl extends AbsIActivity implements IThirdLoginCallback, ViewClickListener {

    /**
     * Intent extra keys read by jumpTargetPageId. startLoginActivityByPageId also uses the page id
     * as the request code.
     */
    public final static String TAG_PAGE_ID = "pageId";
    public final static String TAG_URL = "url";

    /**
     * Bundle keys for the visible page id, the auto-login info, the agreement page pair and the
     * text typed into each page's fields.
     */
    private static final String STATE_CURRENT_PAGE = "state_current_page";
    private static final String STATE_AUTO_LOGIN_INFO = "state_auto_login_info";
    private static final String STATE_AGREEMENT_FROM_PAGE = "state_agreement_from_page";
    private static final String STATE_AGREEMENT_PAGE = "state_agreement_page";
    private static final String STATE_REGISTER_ACCOUNT = "state_register_account";
    private static final String STATE_REGISTER_PASSWORD = "state_register_password";
    private static final String STATE_PASSWORD_ACCOUNT = "state_password_account";
    private static final String STATE_PASSWORD_PASSWORD = "state_password_password";
    private static final String STATE_FORGET_ACCOUNT = "state_forget_account";
    private static final String STATE_FORGET_EMAIL = "state_forget_email";
    private static final String STATE_FORGET_PASSWORD = "state_forget_password";
    private static final String STATE_FORGET_PASSWORD_CONFIRM = "state_forget_password_confirm";
    private static final String STATE_FORGET_CODE = "state_forget_code";
    private static final String STATE_BIND_EMAIL = "state_bind_email";
    private static final String STATE_BIND_CODE = "state_bind_code";

    /**
     * Operation codes serve three roles: view tags handled by onSafeClick, page ids passed in
     * intents, and page ids saved in state. OPERATE_UNKNOWN marks "no page requested".
     */
    public static final int OPERATE_UNKNOWN = -1;
    public static final int OPERATE_SWITCH_ACCOUNT = 1;
    public static final int OPERATE_JUMP_GOOGLE_LOGIN = 2;
    public static final int OPERATE_JUMP_FACEBOOK_LOGIN = 3;
    public static final int OPERATE_JUMP_FORGET_PASSWORD = 4;
    public static final int OPERATE_PASSWORD_LOGIN = 5;
    public static final int OPERATE_JUMP_LINE_LOGIN = 6;
    public static final int OPERATE_JUMP_VK_LOGIN = 7;
    public static final int OPERATE_JUMP_TELEGRAM_LOGIN = 8;
    public static final int OPERATE_ACCOUNT_REGISTER = 9;
    public static final int OPERATE_JUMP_ACCOUNT_LOGIN = 10;
    public static final int OPERATE_GET_CODE = 11;
    public static final int OPERATE_AUTO_LOGIN = 12;
    public static final int OPERATE_FORGET_PASSWORD = 13;
    public static final int OPERATE_JUMP_ACCOUNT_AGREEMENT = 14;
    public static final int OPERATE_JUMP_ACCOUNT_PRIVACY = 15;
    public static final int OPERATE_JUMP_FINISH_ACTIVITY = 16;
    public static final int OPERATE_JUMP_REGISTER = 18;
    public static final int OPERATE_AUTO_LOGIN_FAIL = 19;
    public static final int OPERATE_BIND_GOOGLE = 20;
    public static final int OPERATE_BIND_VK = 21;
    public static final int OPERATE_JUMP_BIND_EMAIL = 22;

    private Activity mActivity;
    /**
     * Holds exactly one page root at a time, because replaceView clears it before adding the new
     * page.
     */
    private FrameLayout containerView;
    private LoginPage accountLoginView;
    private AutoLoginView autoLoginView;
    private RegisterPage accountRegisterView;
    private MultiAccountView multiAccountView;
    private ForgetPasswordView forgetPasswordView;
    private AgreementPage agreementView;

    /**
     * Page now on screen; saving state, back handling, the Enter key and outside touches all
     * branch on its type.
     */
    private BaseLoginView currentView;
    private int currentAgreementFromPage = OPERATE_JUMP_ACCOUNT_LOGIN;//进入law协议页面前的上一个页面的pageId
    private int currentAgreementPage = OPERATE_JUMP_ACCOUNT_AGREEMENT;//当前页面id,对应法律弹窗的pageId
    private PasswordLoginView passwordLoginView;
    /**
     * Strategy from the latest thirdLogin call. It is null when the provider is missing or
     * unavailable. It receives activity results and new intents and is released in onDestroy.
     */
    private LoginActions loginStrategy;
    /**
     * URL taken from the intent extra. It is passed along when an agreement page is shown.
     */
    private String mUrl;

    private LDLoginConfig mLoginConfig;
    private Dialog dialog;
    /**
     * Guards against starting a second token or PC login while one is pending; onLoginResult
     * clears it.
     */
    private boolean isLoginIn;
    /**
     * Read from the intent before the page-id check in jumpTargetPageId, so it is set even when no
     * page id was passed.
     */
    private LoginInfo firstLoginInfo;
    /**
     * True only when the page was opened directly from an intent page id; onBackPressed then
     * consumes Back on an agreement page.
     */
    private boolean mJumpPage = false;
    /**
     * Info behind the auto-login page, kept so it can be saved and handed back to
     * showAutoLoginView after recreation.
     */
    private LoginInfo currentAutoLoginInfo;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Stored first because every show method and callback builds views from this activity.
        mActivity = activity;

        // Making window transparent
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Container to hold the different views
        containerView = new FrameLayout(mActivity);

        // 条件1：点击屏幕外关闭dialog
        mActivity.setFinishOnTouchOutside(activity.getPackageName().equals("com.android.flysilkworm"));
        mActivity.setContentView(containerView);

        // Created before any page is shown, because a page opened from the intent may start a
        // third-party login at once, and that login needs this config.
        mLoginConfig = new LDLoginConfig(mActivity, this);

        // A restored page wins over everything else, so recreation does not replay the intent page
        // or a new auto login.
        if (restoreState(savedInstanceState)) {
            return;
        }

        // An intent page id takes priority over auto login. When none is given, the flag is reset
        // so Back on agreement pages is not consumed.
        if (jumpTargetPageId()) {
            return;
        } else {
            mJumpPage = false;
        }

        if (firstLoginInfo != null) {
            LDLog.e("LoginActivity-> first login:" + firstLoginInfo);
            showAutoLoginView(firstLoginInfo);
            return;
        }

        // Decision when no page was requested: a stored user gets auto login. Otherwise, shared
        // accounts lead to the multi-account list if the user had clicked logout, or to auto login
        // with the first account if not. With no accounts at all, the account login page is shown.
        LDUser user = LDUserManager.getInstance().loadCurrentUser();
        if (user == null) {
            List<ShareUserInfo> accounts = ShareAccountManager.getInstance().getAccounts();
            // Logs a size of 0 for both a null list and an empty list.
            LDLog.e("LoginActivity-> local user is null, shared size: " + (accounts == null ? 0 : accounts.size()));
            if (accounts != null && !accounts.isEmpty()) {
                boolean clickLogout = LDPreference.INSTANCE.isClickLogout();
                if (clickLogout) {
                    LDLog.e("LoginActivity-> click logout");
                    showMultiAccountView();
                } else {
                    ShareUserInfo shareUserInfo = accounts.get(0);
                    LDLog.e("LoginActivity-> no click logout，has userInfo:" + shareUserInfo);
                    showAutoLoginView(shareUserInfo.convertLoginInfo());
                }
            } else {
                showAccountLoginView();
            }
        } else {
            LDLog.e("LoginActivity-> has local user ... ");
            showAutoLoginView(user.convertLoginInfo());
        }
    }

    /**
     * Left empty because restoration happens in onCreate through restoreState, before any default
     * page is chosen.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These four values are saved before the null check, so with no page shown the saved id is
        // OPERATE_JUMP_ACCOUNT_LOGIN and restore falls to the default branch.
        outState.putInt(STATE_CURRENT_PAGE, resolveCurrentPage());
        outState.putSerializable(STATE_AUTO_LOGIN_INFO, currentAutoLoginInfo);
        outState.putInt(STATE_AGREEMENT_FROM_PAGE, currentAgreementFromPage);
        outState.putInt(STATE_AGREEMENT_PAGE, currentAgreementPage);

        if (currentView == null) {
            return;
        }

        // Every field id is read from the current page whatever its type. Ids the page lacks give
        // null. Shared ids such as et_account and mailbox_et fill more than one key with the same
        // text, and restoreState reads back only the keys for the saved page.
        outState.putString(STATE_REGISTER_ACCOUNT, getTextValue(currentView, "et_account"));
        outState.putString(STATE_REGISTER_PASSWORD, getTextValue(currentView, "et_password"));
        outState.putString(STATE_PASSWORD_ACCOUNT, getTextValue(currentView, "login_account_username"));
        outState.putString(STATE_PASSWORD_PASSWORD, getTextValue(currentView, "login_account_password"));
        outState.putString(STATE_FORGET_ACCOUNT, getTextValue(currentView, "et_account"));
        outState.putString(STATE_FORGET_EMAIL, getTextValue(currentView, "mailbox_et"));
        outState.putString(STATE_FORGET_PASSWORD, getTextValue(currentView, "input_new_password"));
        outState.putString(STATE_FORGET_PASSWORD_CONFIRM, getTextValue(currentView, "once_more_input_new_password"));
        outState.putString(STATE_FORGET_CODE, getTextValue(currentView, "mailbox_code_et"));
        outState.putString(STATE_BIND_EMAIL, getTextValue(currentView, "mailbox_et"));
        outState.putString(STATE_BIND_CODE, getTextValue(currentView, "mailbox_code_et"));
    }

    /**
     * Starts the login activity with the page id as the request code, so the caller's
     * onActivityResult sees that id. Exceptions are printed and not rethrown.
     */
    public static void startLoginActivityByPageId(Activity activity, String url, int pageId) {
        try {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra(TAG_PAGE_ID, pageId);
            intent.putExtra(TAG_URL, url);
            activity.startActivityForResult(intent, pageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据刷新指定页面
     *
     * @param activity 上下文
     * @param pageId   刷新页面PageId
     */
    public static void startLoginActivityByPageId(Activity activity, int pageId) {
        // Opens a page with an empty URL extra.
        startLoginActivityByPageId(activity, "", pageId);
    }

    /**
     * Reports a status code and description to the caller as RESULT_OK, then finishes the given
     * activity.
     */
    public static void resultToActivity(Activity activity, int status, String desc) {
        Intent intent = new Intent();
        intent.putExtra("status", status);
        intent.putExtra("desc", desc);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * 跳转到指定页面
     */
    private boolean jumpTargetPageId() {
        // Returns true when the intent selected the first page or started a bind. onCreate then
        // stops choosing a page.
        if (mActivity.getIntent() == null) {
            return false;
        }

        int pageId = mActivity.getIntent().getIntExtra(TAG_PAGE_ID, OPERATE_UNKNOWN);
        mUrl = mActivity.getIntent().getStringExtra(TAG_URL);

        firstLoginInfo = (LoginInfo) mActivity.getIntent().getSerializableExtra("KEY_INIT_LOGIN_INFO");

        if (pageId == OPERATE_UNKNOWN) {
            return false;
        }

        // Bind requests open no page. They go straight to the provider with the bind request codes
        // 1002 and 1006.
        if (pageId == LoginActivityImpl.OPERATE_BIND_GOOGLE) {
            thirdLogin(LoginMode.GOOGLE, 1002);
            return true;
        } else if (pageId == LoginActivityImpl.OPERATE_BIND_VK) {
            thirdLogin(LoginMode.VK, 1006);
            return true;
        }

        mJumpPage = true;

        // A throwaway view tagged with the page id is routed through onSafeClick, so an intent
        // page opens exactly as a click would. For example, page id 9 shows the register page.
        View view = new View(mActivity);
        view.setTag(pageId);
        onSafeClick(view);
        return true;
    }


    /**
     * show account login page
     */
    private void showAccountLoginView() {
        accountLoginView = new LoginPage(mActivity, this);
        replaceView(accountLoginView);
    }

    /**
     * show auto login page
     */
    private void showAutoLoginView(LoginInfo lastInfo) {
        currentAutoLoginInfo = lastInfo;
        // Keeps the page shown before construction, so the check below can tell whether building
        // AutoLoginView already switched pages through this listener.
        BaseLoginView shown = currentView;
        // Kept in a field because replaceView, onBackPressed and the Back cancel logic compare
        // currentView against this instance.
        autoLoginView = new AutoLoginView(mActivity, lastInfo, this);
        // With nothing to log in with, the page has already opened the login page.
        if (currentView == shown) {
            replaceView(autoLoginView);
        }
    }

    /**
     * show password login page
     */
    private void showPasswordLoginView() {
        passwordLoginView = new PasswordLoginView(mActivity, this);
        replaceView(passwordLoginView);
    }

    /**
     * show account register page
     */
    private void showAccountRegisterView() {
        accountRegisterView = new RegisterPage(mActivity, this);
        replaceView(accountRegisterView);
    }

    /**
     * show multi account page
     */
    private void showMultiAccountView() {
        multiAccountView = new MultiAccountView(mActivity, this);
        replaceView(multiAccountView);
    }

    /**
     * show find password page
     */
    private void showForgetPasswordView(boolean delayLoading) {
        forgetPasswordView = new ForgetPasswordView(mActivity, this);
        // Passes the loading flag to the new page before it is attached. Every caller in this
        // class passes false.
        forgetPasswordView.setLoadingState(delayLoading);
        replaceView(forgetPasswordView);
    }

    /**
     * show agreement page
     */
    private void showAgreementView(int fromPage, int toPage, String url) {
        // Recorded so onSaveInstanceState can restore the same agreement page and its origin.
        currentAgreementFromPage = fromPage;
        currentAgreementPage = toPage;
        agreementView = new AgreementPage(mActivity);
        // The page gets this listener and both page ids, so its own clicks come back through
        // onSafeClick.
        agreementView.loadAgreement(mActivity, this, fromPage, toPage);
        replaceView(agreementView);
    }

    private void showBindEmailView() {
        BindEmailView bindEmailView = new BindEmailView(mActivity, this);
        replaceView(bindEmailView);
    }

    /**
     * Returns false when there is no bundle or no saved page id, letting onCreate fall through to
     * intent and user checks.
     */
    private boolean restoreState(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        int targetPageId = bundle.getInt(STATE_CURRENT_PAGE, OPERATE_UNKNOWN);
        if (targetPageId == OPERATE_UNKNOWN) {
            return false;
        }
        currentAutoLoginInfo = (LoginInfo) bundle.getSerializable(STATE_AUTO_LOGIN_INFO);
        currentAgreementFromPage = bundle.getInt(STATE_AGREEMENT_FROM_PAGE, OPERATE_JUMP_ACCOUNT_LOGIN);
        currentAgreementPage = bundle.getInt(STATE_AGREEMENT_PAGE, OPERATE_JUMP_ACCOUNT_AGREEMENT);
        // Restored pages never count as intent jumps, so Back on a restored agreement page is not
        // consumed.
        mJumpPage = false;

        switch (targetPageId) {
            case LoginActivityImpl.OPERATE_SWITCH_ACCOUNT:
                showMultiAccountView();
                break;
            case LoginActivityImpl.OPERATE_AUTO_LOGIN:
                showAutoLoginView(currentAutoLoginInfo);
                break;
            case LoginActivityImpl.OPERATE_PASSWORD_LOGIN:
                showPasswordLoginView();
                // Text is applied after the show call, because each show method builds a fresh
                // view whose fields start empty.
                restoreText(passwordLoginView, "login_account_username", bundle.getString(STATE_PASSWORD_ACCOUNT));
                restoreText(passwordLoginView, "login_account_password", bundle.getString(STATE_PASSWORD_PASSWORD));
                break;
            case LoginActivityImpl.OPERATE_ACCOUNT_REGISTER:
                showAccountRegisterView();
                restoreText(accountRegisterView, "et_account", bundle.getString(STATE_REGISTER_ACCOUNT));
                restoreText(accountRegisterView, "et_password", bundle.getString(STATE_REGISTER_PASSWORD));
                break;
            case LoginActivityImpl.OPERATE_JUMP_ACCOUNT_AGREEMENT:
            case LoginActivityImpl.OPERATE_JUMP_ACCOUNT_PRIVACY:
                // The saved origin page is reused, and the saved id (14 or 15) chooses between the
                // agreement and privacy pages.
                showAgreementView(currentAgreementFromPage, targetPageId, mUrl);
                break;
            case LoginActivityImpl.OPERATE_JUMP_FORGET_PASSWORD:
                showForgetPasswordView(false);
                restoreText(forgetPasswordView, "et_account", bundle.getString(STATE_FORGET_ACCOUNT));
                restoreText(forgetPasswordView, "mailbox_et", bundle.getString(STATE_FORGET_EMAIL));
                restoreText(forgetPasswordView, "input_new_password", bundle.getString(STATE_FORGET_PASSWORD));
                restoreText(forgetPasswordView, "once_more_input_new_password", bundle.getString(STATE_FORGET_PASSWORD_CONFIRM));
                restoreText(forgetPasswordView, "mailbox_code_et", bundle.getString(STATE_FORGET_CODE));
                break;
            case LoginActivityImpl.OPERATE_JUMP_BIND_EMAIL:
                showBindEmailView();
                // Uses currentView because the bind-email page is not kept in a field.
                restoreText(currentView, "mailbox_et", bundle.getString(STATE_BIND_EMAIL));
                restoreText(currentView, "mailbox_code_et", bundle.getString(STATE_BIND_CODE));
                break;
            // Also covers OPERATE_JUMP_ACCOUNT_LOGIN, which is the id saved for the account login
            // page and for an empty container.
            default:
                showAccountLoginView();
                break;
        }
        return true;
    }

    private void restoreText(BaseLoginView view, String idName, String value) {
        // A null value means the key was never saved or the field was absent, so the field keeps
        // its default text.
        if (view == null || value == null) {
            return;
        }
        // Looks up the field by resource name inside this page's root view. Views that are not
        // TextViews are ignored.
        View field = ResIdManger.getResViewId(mActivity, idName, view.rootView);
        if (field instanceof TextView) {
            ((TextView) field).setText(value);
        }
    }

    /**
     * Returns null when there is no page or the named view is not a TextView on it, and Bundle
     * then stores null.
     */
    private String getTextValue(BaseLoginView view, String idName) {
        if (view == null) {
            return null;
        }
        View field = ResIdManger.getResViewId(mActivity, idName, view.rootView);
        if (field instanceof TextView) {
            return ((TextView) field).getText().toString();
        }
        return null;
    }

    /**
     * Maps the page type to the id restoreState expects. An agreement page returns its own id (14
     * or 15) rather than a fixed one. LoginPage and a null page fall through to
     * OPERATE_JUMP_ACCOUNT_LOGIN.
     */
    private int resolveCurrentPage() {
        if (currentView instanceof RegisterPage) {
            return LoginActivityImpl.OPERATE_ACCOUNT_REGISTER;
        }
        if (currentView instanceof PasswordLoginView) {
            return LoginActivityImpl.OPERATE_PASSWORD_LOGIN;
        }
        if (currentView instanceof ForgetPasswordView) {
            return LoginActivityImpl.OPERATE_JUMP_FORGET_PASSWORD;
        }
        if (currentView instanceof AgreementPage) {
            return currentAgreementPage;
        }
        if (currentView instanceof MultiAccountView) {
            return LoginActivityImpl.OPERATE_SWITCH_ACCOUNT;
        }
        if (currentView instanceof BindEmailView) {
            return LoginActivityImpl.OPERATE_JUMP_BIND_EMAIL;
        }
        if (currentView instanceof AutoLoginView) {
            return LoginActivityImpl.OPERATE_AUTO_LOGIN;
        }
        return LoginActivityImpl.OPERATE_JUMP_ACCOUNT_LOGIN;
    }

    /**
     * Every page change goes through here, so currentView always matches the single child of the
     * container.
     */
    private void replaceView(BaseLoginView newView) {

        // Remove all the previous child views
        containerView.removeAllViews();

        // Add the newly created view to the layout
        containerView.addView(newView.rootView);

        // Finally update the view class instance
        containerView.requestFocus();
        currentView = newView;
        // Only the auto-login page sets a transparent container background. Other pages leave the
        // background as it was.
        if (currentView == autoLoginView) {
            containerView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onSafeClick(View view) {
        // Every clicked or synthetic view must carry its operation code as an Integer tag.
        int clickOperate = (Integer) view.getTag();
        // Clicks that arrive after finishing has begun are ignored, so no page is rebuilt on a
        // dying activity.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // A tag of 0 is not an operation code; on an agreement page it closes the activity.
        if (clickOperate == 0 && currentView instanceof AgreementPage) {
            finishByImpl();
            return;
        }
        intentPage(mActivity, clickOperate, view);
    }

    /**
     * Codes without a case, such as OPERATE_UNKNOWN, do nothing.
     */
    private void intentPage(Activity activity, int clickOperate, View view) {
        switch (clickOperate) {
            case OPERATE_SWITCH_ACCOUNT:
                showMultiAccountView();
                break;
            case OPERATE_JUMP_GOOGLE_LOGIN:
                doGoogleLogin();
                break;
            case OPERATE_JUMP_FACEBOOK_LOGIN:
                doFaceBookLogin();
                break;
            case OPERATE_JUMP_FORGET_PASSWORD:
                showForgetPasswordView(false);
                break;
            case OPERATE_PASSWORD_LOGIN:
                showPasswordLoginView();
                break;
            case OPERATE_JUMP_LINE_LOGIN:
                doLineLogin();
                break;
            case OPERATE_JUMP_VK_LOGIN:
                doVKLogin();
                break;
            case OPERATE_JUMP_TELEGRAM_LOGIN:
                doTgLogin();
                break;
            case OPERATE_ACCOUNT_REGISTER:
            case OPERATE_JUMP_REGISTER:
                showAccountRegisterView();
                break;
            case OPERATE_JUMP_ACCOUNT_LOGIN:
            case OPERATE_AUTO_LOGIN_FAIL:
                showAccountLoginView();
                break;
            case OPERATE_GET_CODE:
                // Acts only when the get-code button of the forget-password page sent the click.
                if (view.getId() == ResIdManger.getId(activity, "find_account_password_get_code")) {
                    forgetPasswordView.sendVerificationCode(activity);
                }
                break;
            case OPERATE_AUTO_LOGIN:
                // Auto login is opened with no account info here.
                showAutoLoginView(null);
                break;
            case OPERATE_FORGET_PASSWORD:
                if (forgetPasswordView != null) {
                    forgetPasswordView.confirm();
                }
                break;
            case OPERATE_JUMP_ACCOUNT_AGREEMENT:
            case OPERATE_JUMP_ACCOUNT_PRIVACY:
                // Records which page the agreement was opened from. For example, from RegisterPage
                // the origin is 9. Any other page leaves the origin at 0.
                int pageId = 0;
                if (currentView instanceof LoginPage) {
                    pageId = OPERATE_JUMP_ACCOUNT_LOGIN;
                } else if (currentView instanceof RegisterPage) {
                    pageId = OPERATE_ACCOUNT_REGISTER;
                } else if (currentView instanceof MultiAccountView) {
                    pageId = OPERATE_SWITCH_ACCOUNT;
                }
                showAgreementView(pageId, clickOperate, mUrl);
                break;
            case OPERATE_JUMP_FINISH_ACTIVITY:
                finishByImpl();
                break;
            case OPERATE_JUMP_BIND_EMAIL:
                showBindEmailView();
                break;
        }
    }

    private void doGoogleLogin() {
        // Request codes 1001, 1003, 1004, 1005 and 1007 mark plain logins, so handleThirdSuccess
        // exchanges their tokens instead of broadcasting a bind.
        thirdLogin(LoginMode.GOOGLE, 1001);
    }

    private void doLineLogin() {
        thirdLogin(LoginMode.LINE, 1003);
    }

    private void doFaceBookLogin() {
        thirdLogin(LoginMode.FACEBOOK, 1004);
    }

    private void doVKLogin() {
        thirdLogin(LoginMode.VK, 1005);
    }

    private void doTgLogin() {
        thirdLogin(LoginMode.TELEGRAM, 1007);
    }

    /**
     * Request codes must stay in step with handleThirdSuccess, handleThirdError and
     * buildBindFailureIntent.
     * 1001 Google login, 1002 Google bind, 1003 LINE, 1004 Facebook, 1005 VK login, 1006 VK bind,
     * 1007 Telegram.
     */
    private void thirdLogin(LoginMode mode, int requestCode) {
        // With a null provider nothing starts and only the log line is written. An unavailable
        // provider shows a hint dialog naming it.
        LoginProvider provider = LoginProviderFactory.createProvider(mode);
        loginStrategy = provider != null && provider.isAvailable() ? new NativeOAuthLogin(provider) : null;
        if (loginStrategy == null && provider != null) {
            DialogUtil.showThirdLoginHint(mActivity, provider.getProviderName(), provider.getProviderCode(), this);
        }
        LDLog.e("LoginActivity-> thirdLogin mode: " + mode + ", strategy: " + loginStrategy);
        if (loginStrategy != null) {
            // The request code is stored on the shared config before login, so success results and
            // errors carry it back to the handlers.
            mLoginConfig.requestCode = requestCode;
            loginStrategy.login(mLoginConfig);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        LDLog.e("LoginActivity-> onNewIntent :" + intent);
        // The delivered intent is forwarded to the active strategy with zero request and result
        // codes.
        if (loginStrategy != null) {
            loginStrategy.onActivityResult(0, 0, intent, mLoginConfig);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public Configuration onConfigurationChanged(Configuration mNewConfig) {
        // Returns the configuration unchanged.
        return mNewConfig;
    }

    @Override
    public void finish() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LDLog.e("LoginActivity-> onActivityResult：" + requestCode + " , " + resultCode + " , " + data);
        // Results reach only the most recent strategy, and are dropped when none was created.
        if (loginStrategy != null) {
            loginStrategy.onActivityResult(requestCode, resultCode, data, mLoginConfig);
        }
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {
        // Frees the last strategy, if one was created.
        if (loginStrategy != null) {
            loginStrategy.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter submits the password login or registration when that page is showing. Every path
        // returns false.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (currentView instanceof PasswordLoginView && passwordLoginView != null) {
                passwordLoginView.loginWithPassword(mActivity);
            } else if (currentView instanceof RegisterPage && accountRegisterView != null) {
                accountRegisterView.register(mActivity);
            }
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Trace: Back on the auto-login page cancels the pending login and shows a new LoginPage.
        // The LoginPage check below then reports a cancelled login and returns true.
        if (currentView != null && autoLoginView != null && currentView == autoLoginView) {
            autoLoginView.cancelDelayedLogin();
            returnLoginView();
        }
        // An agreement page opened straight from the intent keeps Back consumed and stays put.
        if (currentView != null && currentView instanceof AgreementPage && mJumpPage) {
            return true;
        }

        // Back on the account login page reports a cancelled login but does not finish the
        // activity here.
        if (currentView != null && currentView instanceof LoginPage) {
            UserAccountMgr.getInstance().notifyLoginResult(false, "", "", "ld login cancel");
            return true;
        }

        // Other pages return to the account login page. The agreement and multi-account pages stay
        // as they are and return false.
        if (currentView != null && currentView != agreementView && currentView != multiAccountView) {
            returnLoginView();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return handleOutsideTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleOutsideTouch(event);
    }

    public void finishByImpl() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Acts only on ACTION_DOWN while the account login page is showing and the activity is not
     * finishing. A tap outside the page reports a cancelled login and finishes.
     */
    private boolean handleOutsideTouch(MotionEvent event) {
        if (event == null || event.getAction() != MotionEvent.ACTION_DOWN
                || mActivity == null || mActivity.isFinishing()) {
            return false;
        }
        if (currentView == null || currentView.rootView == null) {
            return false;
        }
        if (!(currentView instanceof LoginPage)) {
            return false;
        }
        if (isTouchInsideCurrentView(event)) {
            return false;
        }

        UserAccountMgr.getInstance().notifyLoginResult(false, "", "", "ld login cancel");
        finishByImpl();
        return true;
    }

    private boolean isTouchInsideCurrentView(MotionEvent event) {
        View rootView = currentView.rootView;
        // A page root that is hidden or has no size counts as touched inside, so no cancel fires
        // before layout.
        if (!isUsableTouchView(rootView)) {
            return true;
        }
        // A root that is not full screen is hit-tested by its own bounds. A full-screen root
        // covers the window, so its visible children are tested instead.
        if (!(rootView instanceof ViewGroup) || !isFullScreenRoot(rootView)) {
            return isTouchInsideView(rootView, event);
        }

        ViewGroup root = (ViewGroup) rootView;
        boolean hasVisibleChild = false;
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (!isUsableTouchView(child)) {
                continue;
            }
            hasVisibleChild = true;
            if (isTouchInsideView(child, event)) {
                return true;
            }
        }
        // With no usable child the root's bounds decide. With usable children, missing all of them
        // counts as outside.
        return !hasVisibleChild && isTouchInsideView(rootView, event);
    }

    /**
     * Counts as full screen when either dimension is MATCH_PARENT; without layout params it does
     * not.
     */
    private boolean isFullScreenRoot(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return false;
        }
        return layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT
                || layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private boolean isUsableTouchView(View view) {
        return view != null && view.getVisibility() == View.VISIBLE
                && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /**
     * Compares raw screen coordinates with the view's on-screen box, edges included. For example,
     * a 300x400 view at (100, 200) accepts x from 100 to 400 and y from 200 to 600.
     */
    private boolean isTouchInsideView(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        return rawX >= location[0]
                && rawX <= location[0] + view.getWidth()
                && rawY >= location[1]
                && rawY <= location[1] + view.getHeight();
    }

    @Override
    public void onThirdOAuthSuccess(LoginMode mode, LDLoginResult result) {
        LDLog.e("LoginActivity-> third login onSuccess：" + mode + " , " + result);
        handleThirdSuccess(mode, result);
    }

    @Override
    public void onThirdPcSuccess(LDUser user) {
        thirdLoginByPcResult(user);
    }

    @Override
    public void onThirdError(int requestCode, Exception e) {
        LDLog.e("LoginActivity-> third login onError：" + e);
        handleThirdError(requestCode, e);
    }

    private void handleThirdSuccess(LoginMode mode, LDLoginResult result) {
        // && binds tighter than ||, so this tests Google with 1002 or VK with 1006, the two bind
        // request codes.
        int requestCode = result.getRequestCode();
        if (mode == LoginMode.GOOGLE && requestCode == 1002
                || mode == LoginMode.VK && requestCode == 1006) {
            // For a bind, the provider session is logged out, the token is broadcast only to this
            // app's own package, and the activity closes without signing in.
            LDLoginFactory.build(mode).logout();
            Intent intent = buildBindResultIntent(mode, result);
            intent.setPackage(mActivity.getPackageName());
            mActivity.sendBroadcast(intent);
            finishByImpl();
        } else {
            // Other successes exchange the provider token for a user. The user name is passed only
            // for logging.
            thirdLoginByToken(mode, result.getToken(), result.getUserName());
        }
    }

    /**
     * Only the Google and VK bind paths call this, so every other mode gets the VK action.
     */
    private static Intent buildBindResultIntent(LoginMode mode, LDLoginResult result) {
        Intent intent = new Intent();
        intent.putExtra("key_mode", mode.getValue());
        intent.putExtra("key_token", result.getToken());
        if (mode == LoginMode.GOOGLE) {
            intent.setAction("com.ld.action.bind_google");
        } else {
            intent.setAction("com.ld.action.bind_vk");
        }
        return intent;
    }

    private void handleThirdError(int requestCode, Exception e) {
        String mode = "";
        // Maps the request code back to its provider name for logging and for the failure
        // broadcast. An unknown code leaves the name empty.
        switch (requestCode) {
            case 1001:
            case 1002:
                mode = LoginMode.GOOGLE.getValue();
                break;
            case 1003:
                mode = LoginMode.LINE.getValue();
                break;
            case 1004:
                mode = LoginMode.FACEBOOK.getValue();
                break;
            case 1005:
            case 1006:
                mode = LoginMode.VK.getValue();
                break;
            case 1007:
                mode = LoginMode.TELEGRAM.getValue();
                break;
        }
        LDLog.e("LoginActivity-> handleError：" + "mode = " + mode + ", requestCode =" + requestCode + " , e = " + e);
        // Every error is shown as a toast. Only bind errors also broadcast and close the activity;
        // login errors leave the current page open.
        LDUtil.toast(e.toString());
        if (requestCode == 1002 || requestCode == 1006) {
            Intent intent = buildBindFailureIntent(mode, requestCode);
            intent.setPackage(mActivity.getPackageName());
            mActivity.sendBroadcast(intent);
            finishByImpl();
        }
    }

    /**
     * Sends an empty token on the same bind action as a success, so listeners tell failure by the
     * missing token.
     */
    private static Intent buildBindFailureIntent(String mode, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("key_mode", mode);
        intent.putExtra("key_token", "");
        if (requestCode == 1002) {
            intent.setAction("com.ld.action.bind_google");
        } else if (requestCode == 1006) {
            intent.setAction("com.ld.action.bind_vk");
        }
        return intent;
    }

    public void thirdLoginByToken(LoginMode type, String token, String userName) {
        // Ignored while another login is pending, so a repeated callback cannot start two logins.
        if (isLoginIn) {
            return;
        }
        LoginInfo loginInfo = new LoginInfo();
        isLoginIn = true;
        dialog = DialogUtil.showLoadingDialog(mActivity);
        loginInfo.loginMode = type;
        loginInfo.auth = token;
        loginInfo.rememberPwd = true;
        LDLog.e("thirdLoginByToken-> " + "type = " + type.getValue() + "," + "userName = " +
                userName);
        LDUserManager.getInstance().login(mActivity, loginInfo, new LDQueryCallback<LDUser>() {
            @Override
            public void done(LDUser user, LDException e) {
                // The loading dialog is dismissed before the result is handled, because a success
                // finishes the activity.
                finishLogin(user, e);
            }

            private void finishLogin(LDUser user, LDException e) {
                LDLog.e("thirdLoginByToken-> login " + "user = " + user + "," + "e = " + e);
                if (LoginActivityImpl.this.dialog != null && LoginActivityImpl.this.dialog.isShowing()) {
                    LoginActivityImpl.this.dialog.dismiss();
                }
                onLoginResult(user, e);
            }
        });
    }

    /**
     * Logs in with a user already returned by the provider instead of a token. lastLoginType must
     * exactly match a LoginMode constant name, or valueOf throws.
     */
    private void thirdLoginByPcResult(LDUser result) {
        if (isLoginIn) {
            return;
        }
        isLoginIn = true;
        dialog = DialogUtil.showLoadingDialog(mActivity);
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.loginMode = LoginMode.valueOf(result.lastLoginType);
        loginInfo.rememberPwd = true;
        LDLog.e("thirdLoginByPcResult-> type = " + result.lastLoginType);
        LDUserManager.getInstance().handleLogin(loginInfo, result, new LDQueryCallback<LDUser>() {
            @Override
            public void done(LDUser user, LDException e) {
                finishLogin(user, e);
            }

            private void finishLogin(LDUser user, LDException e) {
                LDLog.e("thirdLoginByPcResult-> loginSpace " + "user = " + user + " ," + "e = " + e);
                if (LoginActivityImpl.this.dialog != null && LoginActivityImpl.this.dialog.isShowing()) {
                    LoginActivityImpl.this.dialog.dismiss();
                }
                onLoginResult(user, e);
            }
        });
    }

    private void onLoginResult(LDUser result, LDException e) {
        // The flag is cleared before the result is reported, so after a failure the user can try
        // again.
        isLoginIn = false;
        dealMustBindEmail(result, e);
    }

    protected void dealMustBindEmail(LDUser user, LDException e) {
        // On success the activity is finished and the user id and cpToken are reported. On failure
        // the error is shown as a toast and reported with empty ids.
        if (e == null) {
            mActivity.finish();
            // 登录结束，通知登录结果
            UserAccountMgr.getInstance().notifyLoginResult(true, user.userId, user.cpToken, "");
        } else {
            LDUtil.toast(e.toString());
            // 登录结束，通知登录结果
            UserAccountMgr.getInstance().notifyLoginResult(false, "", "", e.toString());
        }
    }

    /**
     * Always builds a new LoginPage; the earlier instance is not reused.
     */
    private void returnLoginView() {
        showAccountLoginView();
    }
}
