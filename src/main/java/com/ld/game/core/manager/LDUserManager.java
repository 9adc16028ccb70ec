/*
 * Acts as the single entry point for account work: login, registration, password change, account
 * binding, account deletion, SDK log upload, config fetch, and pass-through payment and role
 * calls. The logged-in user lives in currentUser and is cached under "KEY_LD_USER_INFO". login
 * stays blocked until getConfig has fetched a config, then dispatches by LoginMode to a private
 * path. Each path wraps the caller's callback in LoginResultCallback and a LoginQueryTrack before
 * calling LoginModel. A successful login goes through handleLogin, which rebuilds the
 * bound-account fields, persists the user and notifies tracking and analytics. Log upload is a
 * two-step async chain (auth, then upload) guarded by the logUploading flag.
 */
package com.ld.game.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ld.game.account.ShareAccountManager;
import com.ld.game.core.LDUser;
import com.ld.game.core.UserAccountMgr;
import com.ld.game.core.bean.BindTypeDto;
import com.ld.game.core.bean.ConfigDto;
import com.ld.game.core.bean.CreateOrderDto;
import com.ld.game.core.bean.LoginInfo;
import com.ld.game.core.bean.OrderStatusDto;
import com.ld.game.core.bean.PayMethodDto;
import com.ld.game.core.bean.ProfileDto;
import com.ld.game.core.bean.SendType;
import com.ld.game.core.bean.UploadAuthDto;
import com.ld.game.login.LDLoginFactory;
import com.ld.game.login.LoginMode;
import com.ld.game.login.track.LoginQueryTrack;
import com.ld.game.login.validate.ArgumentValidator;
import com.ld.game.model.LogUploader;
import com.ld.game.model.LoginModel;
import com.ld.game.model.PublishModel;
import com.melvitor.sdk.bean.LDOrderInfo;
import com.melvitor.sdk.bean.LDRoleInfo;
import com.melvitor.sdk.cache.LDCache;
import com.melvitor.sdk.cache.LDPreference;
import com.melvitor.sdk.internal.LDCallback;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.internal.LDValidate;
import com.melvitor.sdk.plugin.analytics.LDAnalytics;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.sdk.util.LDPathUtils;
import com.melvitor.sdk.util.LDUtil;
import com.melvitor.sdk.util.LogFileUtils;
import com.melvitor.sdk.util.ResIdManger;
import com.melvitor.track.LDTrack;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class LDUserManager {


    /**
     * Both models are given once, in the constructor. getInstance always passes new LoginModel and
     * PublishModel objects, and every server call in this class goes through one of the two.
     */
    private final LoginModel loginModel;
    private final PublishModel publishModel;

    /**
     * Set only by ConfigFetchCallback when a non-null config arrives. While it is null, login
     * reports the "not initialized" error and does nothing else.
     */
    ConfigDto mConfigBean;
    /**
     * Assigned in getConfig and read by the callbacks to look up localized strings. It stays null
     * until getConfig has run at least once.
     */
    Context mContext;

    /**
     * Created lazily in getInstance and kept for the life of the process.
     */
    private static LDUserManager instance;
    /**
     * The in-memory user that getUid, getUToken and getCurrentLoginMode read. Changes made through
     * the public setCurrentUser are also written to the cache.
     */
    private LDUser currentUser;



    private UserUpdateListener userUpdateListener;
    /**
     * Allows only one log upload at a time. uploadSdkLog claims it with compareAndSet, and every
     * exit path sets it back to false, including the async endings in LogUploadAuthCallback and
     * LogUploadDoneCallback.
     */
    final AtomicBoolean logUploading = new AtomicBoolean(false);

    private LDUserManager(LoginModel loginModel, PublishModel publishModel) {
        this.loginModel = loginModel;
        this.publishModel = publishModel;
    }

    /**
     * Builds the instance on the first call only. The re-check inside the lock keeps two threads
     * that both saw null from each building an instance.
     */
    public static LDUserManager getInstance() {
        if (instance == null) {
            synchronized (LDUserManager.class) {
                if (instance == null) { // 双重检查锁定
                    instance = new LDUserManager(new LoginModel(), new PublishModel());
                }
            }
        }
        return instance;
    }

    public void setUserUpdateListener(UserUpdateListener listener) {
        this.userUpdateListener = listener;
    }

    public void removeUserUpdateListener() {
        this.userUpdateListener = null;
    }

    public LDUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Always persists: a non-null user is saved to the cache, and null removes the cached entry.
     */
    public void setCurrentUser(LDUser user) {
        setCurrentUser(user, true);
    }

    /**
     * Returns "" rather than null when there is no user or id. That lets the notNullOrEmpty checks
     * in bindEmail and getProfileInfo reject a logged-out state in the same way as a missing
     * field.
     */
    public String getUid() {
        if (currentUser != null && currentUser.userId != null) {
            return currentUser.userId;
        } else {
            return "";
        }
    }

    public String getUToken() {
        if (currentUser != null && currentUser.token != null) {
            return currentUser.token;
        } else {
            return "";
        }
    }

    /**
     * Maps the stored lastLoginType string to the enum by exact, case-sensitive name, e.g.
     * "GOOGLE" gives LoginMode.GOOGLE. No user, a null type or an unknown name such as "google"
     * all give NONE, because valueOf throws IllegalArgumentException for a name that is not a
     * constant.
     */
    public LoginMode getCurrentLoginMode() {
        try {
            String lastLoginType = currentUser != null ? currentUser.lastLoginType : null;
            if (lastLoginType != null) {
                return LoginMode.valueOf(lastLoginType);
            } else {
                return LoginMode.NONE;
            }
        } catch (IllegalArgumentException e) {
            return LoginMode.NONE;
        }
    }

    public LDUser loadCurrentUser() {
        // Reads back the entry written by setCurrentUser under the same key. persist=false avoids
        // saving again what was just loaded. When nothing is cached, currentUser is left as it was
        // and null is returned.
        LDUser user = LDCache.getInstance().load("KEY_LD_USER_INFO", Long.MAX_VALUE, LDUser.class);
        if (user != null) {
            setCurrentUser(user, false);
        }
        return user;
    }

    /**
     * Returns a JSON string with uid, token, nickName, userName and headPortraitUrl, each null
     * replaced by "". With no user, or on a JSONException, it returns null instead of an empty
     * object.
     */
    public String getLoginInfo() {
        if (currentUser != null) {
            try {
                JSONObject json = new JSONObject();
                String uid = getUid();
                String utoken = getUToken();
                String nickName = currentUser.nickName != null ? currentUser.nickName : "";
                String userName = currentUser.userName != null ? currentUser.userName : "";
                String headPortraitUrl = currentUser.headPortraitUrl != null ? currentUser.headPortraitUrl : "";
                json.put("uid", uid);
                json.put("token", utoken);
                json.put("nickName", nickName);
                json.put("userName", userName);
                json.put("headPortraitUrl", headPortraitUrl);
                return json.toString();
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * With persist=false only the memory copy changes. loadCurrentUser uses this to avoid
     * rewriting the cache it just read.
     */
    private void setCurrentUser(LDUser currentUser, boolean persist) {
        this.currentUser = currentUser;
        if (persist) {
            if (currentUser != null) {
                LDCache.getInstance().save("KEY_LD_USER_INFO", currentUser);
            } else {
                LDCache.getInstance().clear("KEY_LD_USER_INFO");
            }
        }
    }


    /**
     * The track is started before validation because ArgumentValidator reports a failed check
     * through the same track, so the start and the failure are both recorded. loginInfo is checked
     * first, since its fields are read right after.
     */
    private void loginByAuto(final LoginInfo loginInfo, final LoginQueryTrack loginTrack) {
        loginTrack.trackLoginStart();
        if (!ArgumentValidator.checkNotEmpty(loginInfo, "loginInfo", loginTrack)) {
            return;
        }
        final String userId = loginInfo.uid;
        final String userToken = loginInfo.token;
        if (!ArgumentValidator.checkNotEmpty(userId, "useId", loginTrack)
                || !ArgumentValidator.checkNotEmpty(userToken, "userToken", loginTrack)) {
            return;
        }
        loginModel.loginAuto(userId, userToken, loginTrack);
    }


    /**
     * loginMode goes to the model unchanged. It is one of FACEBOOK, VK, LINE or GOOGLE, as chosen
     * by the switch in login.
     */
    private void loginRegisterByThird(LoginMode loginMode, String thirdToken, final LoginQueryTrack loginTrack) {
        loginTrack.trackLoginStart();
        if (!ArgumentValidator.checkNotEmpty(thirdToken, "thirdToken", loginTrack)) {
            return;
        }
        loginModel.loginWithMode(loginMode, thirdToken, loginTrack);
    }


    /**
     * The checks short-circuit, so only the first empty field is reported, and the model is called
     * only when both are present.
     */
    private void loginByAccountPwd(String accountId, String accountPwd, final LoginQueryTrack loginTrack) {
        loginTrack.trackLoginStart();
        if (!ArgumentValidator.checkNotEmpty(accountId, "account", loginTrack)
                || !ArgumentValidator.checkNotEmpty(accountPwd, "password", loginTrack)) {
            return;
        }
        loginModel.loginWithUsername(accountId, accountPwd, loginTrack);
    }

    /**
     * Unlike the other login paths, the model result goes through SilentLoginEndCallback, which
     * passes it to the track's trackLoginEnd.
     */
    private void silentLogin(String userName, String userPwd, final LoginQueryTrack loginTrack) {
        loginTrack.trackLoginStart();
        if (!ArgumentValidator.checkNotEmpty(userName, "account", loginTrack)
                || !ArgumentValidator.checkNotEmpty(userPwd, "password", loginTrack)) {
            return;
        }
        loginModel.silentLogin(userName, userPwd, new SilentLoginEndCallback(this, loginTrack));
    }

    /**
     * The server supplies only a username. GeneratedUsernameCallback adds a random password and
     * returns a SILENT LoginInfo.
     */
    public void generateLoginInfo(final LDQueryCallback<LoginInfo> callback) {
        loginModel.generateUsername(new GeneratedUsernameCallback(this, callback));
    }

    public void registerAccount(String userName, String userPwd, final LDQueryCallback<String> callback) {
        register(userName, userPwd, callback);
    }

    /**
     * Both fields must be non-empty. The reply message is built in RegisterMessageCallback.
     */
    private void register(String userName, String userPwd, final LDQueryCallback<String> callback) {
        // Each check gets the callback and returns early on failure. A missing account stops the
        // method before the password is even checked.
        if (!LDValidate.notNullOrEmpty(userName, "account", callback)) {
            return;
        }
        if (!LDValidate.notNullOrEmpty(userPwd, "password", callback)) {
            return;
        }
        loginModel.register(userName, userPwd, new RegisterMessageCallback(this, callback));
    }

    /**
     * On success the message is the localized "send success" string. On failure it is
     * error.toString(), and the error itself is passed along too.
     */
    public void sendEmail(SendType sendType, String email, LDQueryCallback<String> callback) {

        if (!LDValidate.notNullOrEmpty(email, "email", callback)) {
            return;
        }
        loginModel.sendEmailCode(sendType, email, (success, error) -> {
            String msg = error != null ? error.toString() : ResIdManger.getResString(mContext, "ld_send_success_text");
            callback.done(msg, error);
        });
    }

    /**
     * All four fields are required, and the first empty one ends the call. On success the stored
     * shared password is updated. If someone is logged in, the session is ended by logout and the
     * message asks the user to log in again.
     */
    public void updatePwdByEmail(String userName, String email, String code, String newPwd, final LDQueryCallback<String> callback) {
        if (!LDValidate.notNullOrEmpty(userName, "account", callback)
                || !LDValidate.notNullOrEmpty(email, "email", callback)
                || !LDValidate.notNullOrEmpty(code, "emailVerifyCode", callback)
                || !LDValidate.notNullOrEmpty(newPwd, "newPassword", callback)) {
            return;
        }
        loginModel.changePassword(userName, email, code, newPwd, (success, error) -> {
           String msg;
            if (error == null) {
                ShareAccountManager.getInstance().updatePassword(userName, newPwd);
                if (currentUser != null) {
                   msg = ResIdManger.getResString(mContext, "ld_modify_password_success_reset_login_text");
                    // logout returns at once when its context is null, so this step does nothing
                    // if getConfig never set mContext.
                    logout(mContext);
                } else {
                    msg = ResIdManger.getResString(mContext, "ld_modify_password_success_text");
                }
            } else {
                msg = error.toString();
            }
            if (callback != null) {
                callback.done(msg, error);
            }
        });
    }

    /**
     * The server call is made only for a logged-in user, because getUid() returns "" otherwise.
     * The local user gets the new email only when no error came back.
     */
    public void bindEmail(String email, String code, final LDQueryCallback<String> callback) {
        String userId = getUid();
        if (!LDValidate.notNullOrEmpty(userId, "userId", callback)) {
            return;
        }
        if (!LDValidate.notNullOrEmpty(email, "email", callback)) {
            return;
        }
        if (!LDValidate.notNullOrEmpty(code, "emailVerifyCode", callback)) {
            return;
        }
        loginModel.bindEmail(email, code, (isBindSucc, error) -> {
            if (error == null) {
                updateLocalUserByBind(email, null, null);
            }
            String msg = error != null ? error.toString() : ResIdManger.getResString(mContext, "ld_bind_success_text");
            if (callback != null) {
                callback.done(msg, error);
            }
        });
    }

    /**
     * The reply carries the uid read when the server answers. currentUser is not cleared here.
     */
    public void cancelOut(Context context, LDQueryCallback<String> callback) {
        loginModel.cancelAccount((success, error) -> {
            if (callback != null) {
                callback.done(getUid(), error);
            }
        });
    }

    /**
     * No server call is made: auth is stored directly as the Google or VK account label. Other
     * types change nothing locally, but still get the VK success message, since the message test
     * checks only for GOOGLE.
     */
    public void bindUserFromBrowser(LoginMode type, String auth, LDQueryCallback<String> callback) {
        if (type == LoginMode.GOOGLE) {
            updateLocalUserByBind(null, auth, null);
        } else if (type == LoginMode.VK) {
            updateLocalUserByBind(null, null, auth);
        }
        // The reply is posted through LDUtil.runMain, and the block returns null because runMain
        // expects a value back.
        LDUtil.runMain(() -> {
            String msg = ResIdManger.getResString(mContext, type == LoginMode.GOOGLE
                    ? "ld_google_account_bind_success_text" : "ld_vk_account_bind_success_text");
            if (callback != null) {
                callback.done(msg, null);
            }
            return null;
        });

    }

    public void bindUserFromThird(LoginMode type, String code, LDQueryCallback<String> callback) {
        if (!LDValidate.notNullOrEmpty(code, "auth", callback)) {
            return;
        }
        // The label follows the same rule as updateLocalUserByLogin. Google prefers thirdEmail, VK
        // prefers thirdNickName, and both fall back to thirdUserId when that field is empty.
        loginModel.bindOauth(type, code, (thirdAccountDto, error) -> {
            if (error == null && thirdAccountDto != null) {
                if (type == LoginMode.GOOGLE) {
                    String email = thirdAccountDto.thirdEmail;

                    updateLocalUserByBind(null, TextUtils.isEmpty(email) ? thirdAccountDto.thirdUserId : email, null);
                } else if (type == LoginMode.VK) {
                    String account = thirdAccountDto.thirdNickName;
                    updateLocalUserByBind(null, null, TextUtils.isEmpty(account) ? thirdAccountDto.thirdUserId : account);
                }
            }
            String msg = null;
            if (error != null) {
                msg = error.toString();
            } else if (type == LoginMode.GOOGLE) {
                msg = ResIdManger.getResString(mContext, "ld_google_account_bind_success_text");
            } else {
                msg = ResIdManger.getResString(mContext, "ld_vk_account_bind_success_text");
            }

            if (callback != null) {
                callback.done(msg, error);
            }
        });
    }

    /**
     * A null argument leaves its field unchanged. The current user object is changed in place and
     * then saved again through the persisting setCurrentUser. With no user logged in it does
     * nothing.
     */
    private void updateLocalUserByBind(String email, String googleAccount, String vkAccount) {
        LDUser user = getCurrentUser();
        if (user == null) {
            return;
        }
        if (email != null) {
            user.email = email;
        }
        if (googleAccount != null) {
            user.googleAccount = googleAccount;
        }
        if (vkAccount != null) {
            user.vkAccount = vkAccount;
        }
        setCurrentUser(user);
        LDLog.e("UserManager -> updateLocalUserByBind :currentUser =" + currentUser);
    }

    public void clear() {

    }

    /**
     * Both the uid and the token must be present. The model's result goes straight to the caller's
     * callback.
     */
    public void getProfileInfo(LDQueryCallback<ProfileDto> callback) {
        String userId = getUid();
        String token = getUToken();
        if (!LDValidate.notNullOrEmpty(userId, "userId", callback)) {
            return;
        }
        if (!LDValidate.notNullOrEmpty(token, "token", callback)) {
            return;
        }
        loginModel.getProfile(userId, token, callback);
    }

    /**
     * compareAndSet lets only one upload run at a time; a second call fails right away without
     * touching the flag. Each synchronous exit below clears the flag before reporting, and errors
     * are posted to the main thread.
     */
    public void uploadSdkLog(final LDQueryCallback<String> callback) {
        if (!logUploading.compareAndSet(false, true)) {
            postLogUploadError(callback, new LDException("log upload is already in progress"));
            return;
        }

        if (LogFileUtils.getInstance() == null) {
            logUploading.set(false);
            postLogUploadError(callback, new LDException("logFileUtils Instance is null"));
            return;
        }

        final File logFile = LogFileUtils.getInstance().getUploadLogFile();
        final String logExtName = getFileExtensionName(logFile);

        // A file that exists but has length 0 is rejected as well, because the length test is
        // separate from the existence test.
        if (!LDPathUtils.isFileExists(logFile) || (logFile != null && logFile.length() <= 0)) {
            logUploading.set(false);
            postLogUploadError(callback, new LDException("log file does not exist or is empty!"));
            return;
        }

        if (TextUtils.isEmpty(logExtName)) {
            logUploading.set(false);
            postLogUploadError(callback, new LDException("log file extension is empty!"));
            return;
        }
        // From here the flag stays set until LogUploadAuthCallback (on auth failure) or
        // LogUploadDoneCallback (after the upload) clears it.
        genLogUploadAuth(logExtName, new LogUploadAuthCallback(this, logFile, callback));
    }

    /**
     * Posts the error through runMain, so callers always get these failures on the main thread. A
     * null callback is skipped.
     */
    private void postLogUploadError(final LDQueryCallback<String> callback, final LDException error) {
        LDUtil.runMain(() -> {
            if (callback != null) {
                callback.done(null, error);
            }
            return null;
        });
    }


    /**
     * Takes the text after the last dot and lowercases it with Locale.US, so the device locale
     * cannot change letters such as 'I'. For example "sdk.log.ZIP" gives "zip", "log." gives ""
     * (the dot is last), and "log" gives "" (there is no dot).
     */
    private String getFileExtensionName(final File file) {
        if (file == null || TextUtils.isEmpty(file.getName())) {
            return "";
        }
        final String fileName = file.getName();
        final int dotIndex = fileName.lastIndexOf('.');
        return (dotIndex >= 0 && dotIndex != fileName.length() - 1) ? fileName.substring(dotIndex + 1).toLowerCase(Locale.US) : "";
    }

    private void genLogUploadAuth(String extensionName, final LDQueryCallback<UploadAuthDto> callback) {
        loginModel.genLogUploadAuth(extensionName, callback);
    }


    public void genPcLoginCode(final String mode, LDQueryCallback<String> callback) {
        loginModel.genPcLoginCode(mode, callback);
    }

    /**
     * The code is required. The resulting user is passed to the caller as is: this path does not
     * call handleLogin or change currentUser.
     */
    public void queryPCLogin(String code, LDQueryCallback<LDUser> callback) {
        if (!LDValidate.notNullOrEmpty(code, "stateCode", callback)) {
            return;
        }

        loginModel.pcLogin(code, callback);
    }

    public ConfigDto getSdkConfig() {
        return mConfigBean;
    }


    /**
     * Stores the context used for string lookups. ConfigFetchCallback keeps the config only on
     * success, and login refuses to run until it is set.
     */
    public void getConfig(Context context, LDQueryCallback<ConfigDto> callback) {
        // The config is requested on every call, and mContext is replaced each time.
        this.mContext = context;
        publishModel.fetchConfig(new ConfigFetchCallback(this, callback));
    }


    /**
     * Refusals here are posted to the main thread through runMain. The model paths use their own
     * callbacks.
     */
    public void login(Activity context, LoginInfo loginInfo, final LDQueryCallback<LDUser> callback) {
        if (mConfigBean == null) {
            LDUtil.runMain(() -> {
                callback.done(null, new LDException(ResIdManger.getResString(context, "ld_not_init_error_text")));
                return null;
            });
            return;
        }

        if (loginInfo.loginMode == null) {
            LDUtil.runMain(() -> {
                callback.done(null, new LDException("Login ignore"));
                return null;
            });
            return;
        }

        // FACEBOOK, VK, LINE and GOOGLE share the third-party path, with loginInfo.auth as the
        // token. Any other mode, such as NONE, is answered with "Login ignore".
        switch (loginInfo.loginMode) {
            case USERNAME:
                loginByAccountPwd(loginInfo, callback);
                break;
            case FACEBOOK:
            case VK:
            case LINE:
            case GOOGLE:
                loginByThird(loginInfo, callback);
                break;
            case SILENT:
                loginBySilent(loginInfo, callback);
                break;
            case AUTO:
                autoLogin(loginInfo, callback);
                break;
            default:
                LDUtil.runMain(() -> {
                    callback.done(null, new LDException("Login ignore"));
                    return null;
                });
                break;
        }
    }


    /**
     * Each wrapper below builds the same two layers: LoginResultCallback, which holds loginInfo
     * for handleLogin, inside a LoginQueryTrack tagged with the mode.
     */
    private void autoLogin(LoginInfo loginInfo, LDQueryCallback<LDUser> callback) {
        LoginResultCallback resultCallback = new LoginResultCallback(loginInfo, callback);
        loginByAuto(loginInfo, new LoginQueryTrack(LoginMode.AUTO, resultCallback));
    }

    //用户名密码登录
    private void loginByAccountPwd(LoginInfo loginInfo, LDQueryCallback<LDUser> callback) {
        LoginResultCallback resultCallback = new LoginResultCallback(loginInfo, callback);
        loginByAccountPwd(loginInfo.userName, loginInfo.password, new LoginQueryTrack(LoginMode.USERNAME, resultCallback));
    }

    //第三方登录
    private void loginByThird(LoginInfo loginInfo, LDQueryCallback<LDUser> callback) {
        LoginResultCallback resultCallback = new LoginResultCallback(loginInfo, callback);
        loginRegisterByThird(loginInfo.loginMode, loginInfo.auth, new LoginQueryTrack(loginInfo.loginMode, resultCallback));
    }

    //静默登录
    private void loginBySilent(LoginInfo loginInfo, LDQueryCallback<LDUser> callback) {
        LoginResultCallback resultCallback = new LoginResultCallback(loginInfo, callback);
        silentLogin(loginInfo.userName, loginInfo.password, new LoginQueryTrack(LoginMode.SILENT, resultCallback));
    }

    /**
     * The first-open flag is cleared on the first successful login. The user is stored before
     * tracking and analytics get its id. The caller then receives currentUser, the same object
     * after updateLocalUserByLogin has filled in its account fields.
     */
    public void handleLogin(LoginInfo loginInfo, LDUser user, LDQueryCallback<LDUser> callback) {

        if (LDPreference.INSTANCE.getFirstOpen()) {
            LDPreference.INSTANCE.setFirstOpen(false);
        }
        updateLocalUserByLogin(loginInfo, user);

        LDTrack.login(user.userId, null);
        LDAnalytics.getInstance().onBindUserId(user.userId);
        if (callback != null) {
            callback.done(currentUser, null);
        }
    }

    /**
     * The broadcast is limited to this app's own package by setPackage. The provider logout is
     * built from getCurrentLoginMode() before setCurrentUser(null), because after that step the
     * mode would read as NONE.
     */
    public void logout(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.ld.action.logout");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);

        LDLoginFactory.build(getCurrentLoginMode()).logout();
        setCurrentUser(null);
        LDLog.e("UserManager -> logout ok");

        LDPreference.INSTANCE.setClickLogout(true);
        LDTrack.logout();
        UserAccountMgr.getInstance().onLogout();
    }

    /**
     * googleAccount and vkAccount are rebuilt from the server's bindTypes on every login and
     * default to "", so a binding the server no longer lists is removed. For example, a Google
     * entry with an empty thirdEmail and thirdUserId "123" gives googleAccount "123".
     */
    private void updateLocalUserByLogin(LoginInfo loginInfo, final LDUser user) {
        String google = "";
        String vk = "";
        if (user.bindTypes != null) {
            for (BindTypeDto bean : user.bindTypes) {
                if (bean.bindType.equals(LoginMode.GOOGLE.getValue())) {
                    google = bean.thirdEmail;
                    if (TextUtils.isEmpty(google)) {
                        google = bean.thirdUserId;
                    }
                    continue;
                }
                if (bean.bindType.equals(LoginMode.VK.getValue())) {
                    vk = bean.thirdNickName;
                    if (TextUtils.isEmpty(vk)) {
                        vk = bean.thirdUserId;
                    }
                }
            }
        }
        // Only AUTO logins copy lastLoginType from loginInfo. Other modes keep whatever value the
        // returned user already has.
        if (loginInfo.loginMode == LoginMode.AUTO) {
            user.lastLoginType = loginInfo.lastLoginType;
        }
        user.googleAccount = google;
        user.vkAccount = vk;
        setCurrentUser(user);
        // Saved after setCurrentUser, so the shared store receives the user with its rebuilt
        // account fields. The click-logout flag is then reset to mark an active session.
        ShareAccountManager.getInstance().saveLoginAccount(loginInfo, currentUser);
        LDPreference.INSTANCE.setClickLogout(false);
    }

    /**
     * Removes only the entry in the shared account store. The current session and the cached user
     * are left alone. A null or empty uid is ignored.
     */
    public void deleteUser(String uid) {
        if (uid == null || uid.isEmpty()) return;
        ShareAccountManager.getInstance().removeAccount(uid);
    }

    /**
     * This method and the next three pass their arguments straight to PublishModel, with no checks
     * and no local state change.
     */
    public void getPayMethods(LDQueryCallback<List<PayMethodDto>> callback) {
        publishModel.fetchPayMethods(callback);

    }

    public void createOrder(final PayMethodDto payMethod, LDOrderInfo orderInfo, LDRoleInfo roleInfo, final LDQueryCallback<CreateOrderDto> callback) {
        publishModel.createOrder(payMethod, orderInfo, roleInfo, callback);
    }

    public void queryOrderStatus(String orderId, final LDQueryCallback<OrderStatusDto> callback) {
        publishModel.queryOrderStatus(orderId, callback);
    }

    public void submitRoleData(LDRoleInfo roleInfo, LDCallback<Boolean> callback) {
        publishModel.submitRoleData(roleInfo, callback);
    }

    /**
     * This is an inner class, so it calls the enclosing manager's handleLogin. On failure it sends
     * a new LDException built from the error's code and message, and uses -1 and "" when no error
     * object came with the null user.
     */
    public final class LoginResultCallback implements LDQueryCallback<LDUser> {

        public LoginResultCallback(LoginInfo loginInfo, LDQueryCallback<LDUser> callback) {
            this.loginInfo = loginInfo;
            this.callback = callback;
        }

        private final LoginInfo loginInfo;
        private final LDQueryCallback<LDUser> callback;

        @Override
        public void done(LDUser user, LDException error) {
            onLoginResult(user, error);
        }

        private void onLoginResult(LDUser user, LDException error) {
            if (user != null) {
                LDLog.e("UserManager -> login success");
                handleLogin(loginInfo, user, callback);
            } else {
                LDLog.e("UserManager -> login failed \uff1a" + error);
                if (callback != null) {
                    int errorCode = error != null ? error.getErrorCode() : -1;
                    String msg = error != null ? error.getMessage() : "";
                    callback.done(null, new LDException(errorCode, msg));
                }
            }
        }
    }
    public interface UserUpdateListener {
    }

    /**
     * The silent path reports its result to the track's trackLoginEnd. The manager field is stored
     * but not read.
     */
    public static final class SilentLoginEndCallback implements LDQueryCallback<LDUser> {
        final  LDUserManager manager;
        final  LoginQueryTrack loginTrack;
        SilentLoginEndCallback(final LDUserManager manager, final LoginQueryTrack loginTrack) {
            this.manager = manager;
            this.loginTrack = loginTrack;
        }
        public final void done(LDUser user, LDException error) {
            this.loginTrack.trackLoginEnd(user, error);
        }
    }

    public static final class GeneratedUsernameCallback implements LDQueryCallback<String> {
        final LDUserManager manager;
        final LDQueryCallback<LoginInfo> callback;
        GeneratedUsernameCallback(final LDUserManager manager, final LDQueryCallback<LoginInfo> callback) {
            this.manager = manager;
            this.callback = callback;
        }
        public final void done(String username, LDException error) {
            this.buildSilentLoginInfo(username, error);
        }
        /**
         * Builds an 8-character password that always has at least one uppercase letter, one
         * lowercase letter and one digit. The list starts with 3 fixed-class characters, the loop
         * fills slots 3 to 7 from the 62-character alphabet, and the shuffle with the same
         * SecureRandom puts the guaranteed characters in random positions.
         */
        private void buildSilentLoginInfo(String username, LDException error) {
            if (username != null) {
                SecureRandom random = new SecureRandom();
                List<Character> pwdList = new ArrayList<>();
                Character character = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(random.nextInt(26));
                pwdList.add(character);
                character = "abcdefghijklmnopqrstuvwxyz".charAt(random.nextInt(26));
                pwdList.add(character);
                character = "0123456789".charAt(random.nextInt(10));
                pwdList.add(character);
                for (int i = pwdList.size(); i < 8; ++i) {
                    character = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(62));
                    pwdList.add(character);
                }

                Collections.shuffle(pwdList, random);
                StringBuilder pwd = new StringBuilder(8);
                for (Character c : pwdList) {
                    pwd.append(c.charValue());
                }

                LoginInfo loginInfo = new LoginInfo();
                loginInfo.userName = username;
                loginInfo.password = pwd.toString();
                loginInfo.loginMode = LoginMode.SILENT;
                // rememberPwd is set on the generated info. The result is sent directly to the
                // callback, not posted to the main thread.
                loginInfo.rememberPwd = true;
                callback.done(loginInfo, null);
            } else {
                callback.done(null, error);
            }

        }

    }

    /**
     * The Boolean result is ignored: only the presence of an error decides between
     * error.toString() and the localized registration success text.
     */
    public static final class RegisterMessageCallback implements LDQueryCallback<Boolean> {
        final  LDUserManager manager;
        final LDQueryCallback<String> callback;
        RegisterMessageCallback(final LDUserManager manager, final LDQueryCallback<String> callback) {
            this.manager = manager;
            this.callback = callback;
        }
        public final void done(Boolean success, LDException error) {
            this.onRegisterResult(error);
        }

        private void onRegisterResult(LDException error) {
            String msg = error != null ? error.toString() : ResIdManger.getResString(manager.mContext, "ld_register_success_text");
            callback.done(msg, error);
        }
    }

    /**
     * With an auth response it starts the upload and keeps the logUploading flag set, leaving the
     * release to LogUploadDoneCallback. Without one it clears the flag at once and passes the
     * error on.
     */
    static final class LogUploadAuthCallback implements LDQueryCallback<UploadAuthDto> {
        final  LDUserManager manager;
        final  File file;
        final LDQueryCallback<String> callback;
        LogUploadAuthCallback(final LDUserManager manager, final File file, final LDQueryCallback<String> callback) {
            this.manager = manager;
            this.file = file;
            this.callback = callback;
        }
        public final void done(UploadAuthDto authResponse, LDException error) {
            this.uploadLogWithAuth(authResponse, error);
        }
        private void uploadLogWithAuth(UploadAuthDto authResponse, LDException error) {
            if (authResponse != null) {
                LogUploader.uploadLog(file, authResponse, new LogUploadDoneCallback(this));
            } else {
                manager.logUploading.set(false);
                if (callback != null) {
                    callback.done(null, error);
                }
            }

        }

    }

    /**
     * Reaches the manager and the caller's callback through its parent. The flag is cleared before
     * the callback runs, so the caller may start another upload from inside it.
     */
    public static final class LogUploadDoneCallback implements LDQueryCallback<String> {

        final  LogUploadAuthCallback parent;

        LogUploadDoneCallback(final LogUploadAuthCallback parent) {
            this.parent = parent;
        }

        public final void done(String fileUrl, LDException error) {
            this.onUploadFinished(fileUrl, error);
        }

        private void onUploadFinished(String fileUrl, LDException error) {
            parent.manager.logUploading.set(false);
            if (parent.callback != null) {
                parent.callback.done(fileUrl, error);
            }

        }
    }

    /**
     * A failed fetch leaves any config stored by an earlier fetch in place and only reports the
     * error. A success replaces it before the callback runs.
     */
    public static final class ConfigFetchCallback implements LDQueryCallback<ConfigDto> {
        final  LDUserManager manager;
        final LDQueryCallback<ConfigDto> callback;
        ConfigFetchCallback(final LDUserManager manager, final LDQueryCallback<ConfigDto> callback) {
            this.manager = manager;
            this.callback = callback;
        }
        public final void done(ConfigDto configBean, LDException error) {
            this.onConfigLoaded(configBean, error);
        }

        private void onConfigLoaded(ConfigDto configBean, LDException error) {
            if (configBean != null) {
                manager.mConfigBean = configBean;
                callback.done(configBean, null);
            } else {
                callback.done(null, error);
            }

        }
    }
}
