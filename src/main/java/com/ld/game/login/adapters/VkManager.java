/*
 * Runs VK ID login with PKCE. login checks the activity and client id, shows a blocking loading
 * dialog, makes a fresh code verifier and its challenge, and asks VK ID to authorize. The
 * auth-code callback closes the dialog and reports a JSON payload (the code, device id, verifier
 * and redirect URI) as the login token, while failures map to cancel or error. The verifier and
 * dialog live in the singleton and are shared by login, the callbacks and release, so a second
 * login before the first answers replaces both.
 */
package com.ld.game.login.adapters;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.ld.game.login.LDLoginConfig;
import com.ld.game.login.LDLoginResult;
import com.ld.game.login.LoginMode;
import com.ld.game.login.track.ThirdCallback;
import com.ld.game.ui.dialog.LDLoadingDialog;
import com.melvitor.sdk.LDSdk;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.sdk.util.LDUtil;
import com.vk.id.AccessToken;
import com.vk.id.VKID;
import com.vk.id.VKIDAuthFail;
import com.vk.id.auth.AuthCodeData;
import com.vk.id.auth.VKIDAuthCallback;
import com.vk.id.auth.VKIDAuthParams;
import com.vk.id.logout.VKIDLogoutCallback;
import com.vk.id.logout.VKIDLogoutFail;
import com.vk.id.logout.VKIDLogoutParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Vk登录
 */
public class VkManager {

    /**
     * Runs once, on the first getInstance call, since the holder class loads lazily; it
     * initialises VK ID with the application.
     */
    private VkManager() {
        VKID.Companion.init(LDUtil.getApp());
    }
    private static class SingletonHolder {
        final static VkManager INSTANCE = new VkManager();
    }
    public static VkManager getInstance() {
        return VkManager.SingletonHolder.INSTANCE;
    }

    /**
     * code 验证,随机生成记录解析返回token
     * */
    private String codeVerifier;

    private LDLoadingDialog mLoginDialog;

    /**
     * Can run more than once: it dismisses only a showing dialog and always drops the reference.
     */
    private void cancelLoadingDialog() {
        if (mLoginDialog != null && mLoginDialog.isShowing())
            mLoginDialog.dismiss();
        mLoginDialog = null;
    }

    /**
     * Reads the codeVerifier field, so it must run before release or the next login replaces it.
     * For client id 123 the redirect URI's scheme is vk123.
     */
    private String buildAuthCodeJson(String clientID, String code, String deviceId) {
        Map<String, Object> callbackLoginData = new HashMap<>();
        callbackLoginData.put("client_id", clientID);
        callbackLoginData.put("code", code);
        callbackLoginData.put("device_id", deviceId);
        callbackLoginData.put("code_verifier", codeVerifier);
        callbackLoginData.put("redirect_uri", "vk"+clientID+"://vk.ru/blank.html");
        return LDUtil.toJson(callbackLoginData);
    }


    /**
     * The dialog cannot be cancelled by back press or outside touch, so only the auth callbacks,
     * the LifecycleOwner check or release close it.
     */
    private void showLoadingDialog(Activity activity) {
        mLoginDialog = new LDLoadingDialog(activity,false);
        mLoginDialog.setCancelable(false);
        mLoginDialog.setCanceledOnTouchOutside(false);
        // The dismissed dialog is the listener's argument: cancelLoadingDialog clears the field
        // before this runs.
        mLoginDialog.setOnDismissListener(v -> ((LDLoadingDialog) v).stopAnimation());
        mLoginDialog.show();
        mLoginDialog.startAnimation();
    }

    public void login(LDLoginConfig loginConfig) {
        Activity context = loginConfig.context;
        ThirdCallback callback = new ThirdCallback(LoginMode.VK, loginConfig.callback);
        callback.onStart();
        if(context == null) {
            callback.onError(loginConfig.requestCode, new LDException("Activity context is null."));
            return;
        }

        String clientId = LDSdk.getVKClientId();
        if(TextUtils.isEmpty(clientId)) {
            callback.onError(loginConfig.requestCode, new LDException("vkClientId cannot be null or empty"));
            return;
        }

        showLoadingDialog(context);

        // Makes a new verifier for each login; it stays in the field until buildAuthCodeJson sends
        // it with the returned code.
        codeVerifier=VKPKCEUtil.generateCodeVerifier();
        String codeChallenge;

        VKIDAuthParams params;
        // A failure here goes straight to the config callback, bypassing the ThirdCallback wrapper
        // used elsewhere.
        try {
            codeChallenge = VKPKCEUtil.generateCodeChallenge(codeVerifier);
            VKIDAuthParams.Builder builder = new VKIDAuthParams.Builder();
            builder.setTheme(VKIDAuthParams.Theme.Dark);
            builder.setCodeChallenge(codeChallenge);
            params =builder.build();
        } catch (Exception e) {
            // 授权参数生成异常
            if(loginConfig.callback != null) {
                loginConfig.callback.onThirdError(loginConfig.requestCode, e);
            }
            return;
        }
        VKIDAuthCallback authCallback = new VKIDAuthCallback() {
            @Override
            public void onAuth(@NonNull AccessToken accessToken) {
            }
            @Override
            public void onAuthCode(@NonNull AuthCodeData authCodeData, boolean distribution) {
                LDLog.e("VKLogin-> onAuthCode" );
                cancelLoadingDialog();
                // get code and device_id
                String code = authCodeData.getCode();
                String deviceId = authCodeData.getDeviceId();
                String tokenJson = buildAuthCodeJson(clientId, code, deviceId);
                // The JSON from buildAuthCodeJson goes in the token slot; the user fields stay
                // empty.
                LDLoginResult loginResult = new LDLoginResult(tokenJson, "", "", "", loginConfig.requestCode);
                callback.onSuccess(loginResult);
            }
            @Override
            public void onFail(@NonNull VKIDAuthFail fail) {
                LDLog.e("VKLogin-> onFail: " + fail.getDescription());
                cancelLoadingDialog();
                // User cancellation becomes onCancel; any other failure becomes onError carrying
                // VK's description.
                if (fail instanceof VKIDAuthFail.Canceled) {
                    callback.onCancel(loginConfig.requestCode, new LDException("vk auth canceled"));
                } else {
                    callback.onError(loginConfig.requestCode,new LDException(fail.getDescription()));
                }
            }
        };
        // VK ID authorize takes a LifecycleOwner; other activities get the dialog closed and an
        // error naming their class.
        if(loginConfig.context instanceof LifecycleOwner) {
            VKID.Companion.getInstance().authorize((LifecycleOwner) loginConfig.context, authCallback, params);
        } else {
            cancelLoadingDialog();
            String contextClassname = loginConfig.context.getClass().getName(); // 获取当前 Activity 或 Context 的类全路径
            callback.onError(loginConfig.requestCode,new LDException("VK login failed: context must implement LifecycleOwner, for example FragmentActivity/AppCompatActivity. Current context: " + contextClassname));
        }
    }

    /**
     * Uses the top activity. When there is none or it is not a LifecycleOwner, logout does nothing
     * and logs nothing; otherwise VK's outcome is only logged.
     */
    public void logout() {
        Activity activity = LDUtil.getTopActivity();
        if(activity != null &&  activity instanceof LifecycleOwner) {
            VKID.Companion.getInstance().logout(new VKIDLogoutCallback() {
                @Override
                public void onFail(@NonNull VKIDLogoutFail fail) {
                    LDLog.e("VKLogin-> logout fail:" + fail.getDescription());
                }

                @Override
                public void onSuccess() {
                    LDLog.e("VKLogin-> logout success");
                }
            }, (LifecycleOwner) activity, new VKIDLogoutParams.Builder().build());
        }
    }

    /**
     * Clears the verifier that buildAuthCodeJson reads, so it belongs after the login's callback
     * has fired.
     */
    public void release() {
        codeVerifier = null;
        cancelLoadingDialog();
    }
}
