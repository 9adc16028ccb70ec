/*
 * Connects the game's user-system calls to LDSdkManager and reports outcomes to the game as named
 * messages through UnityMessageSender.sendToSdk. It initialises the SDK in onCreate and handles
 * login, logout, payment, store price queries, role reporting and event tracking. Initialisation
 * must succeed before login does anything, because login checks mInited, which only the init
 * callback sets. Login stores the SDK user id and token in cpUserId and cpUserToken, purchase
 * later reads cpUserId, and a logout notice clears both. purchase and trackAdjustEvent drop the
 * request, printing the stack trace, when a required JSON field is missing.
 */
package com.pelvero.jz3d;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelvero.jz3d.usersystem.IUserSystem;
import com.pelvero.jz3d.usersystem.UserSystemBase;
import com.pelvero.jz3d.utils.LogUtil;
import com.melvitor.sdk.LDSdkManager;
import com.melvitor.sdk.bean.LDOrderInfo;
import com.melvitor.sdk.bean.LDRoleInfo;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDExitCallback;
import com.melvitor.sdk.internal.LDLoginCallback;
import com.melvitor.sdk.internal.LDNotLoginException;
import com.melvitor.sdk.internal.LDPayCallback;
import com.melvitor.sdk.plugin.pay.LDProductType;
import com.melvitor.sdk.plugin.pay.PayMode;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSystemImpl extends UserSystemBase {
    private static UserSystemImpl sInstance;

    private String cpUserId = "";
    private String cpUserToken = "";

    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static UserSystemImpl getInstance() {
        if (sInstance == null) {
            sInstance = new UserSystemImpl();
        }
        return sInstance;
    }

    /**
     * Reads the pay mode from a build configuration constant, so it is fixed at build time.
     */
    private PayMode getStorePayMode() {
        return PayMode.fromValue(BuildConfig.STORE_PAY_MODE);
    }

    @Override
    public void initSDK(GYBaseActivity activity) {
        super.initSDK(activity);
    }

    @Override
    public void login() {
        // Does nothing until the init callback in onCreate has set mInited; a login asked for
        // earlier is not queued or retried.
        if (!mInited) return;
        LDSdkManager.getInstance().login(mActivity, new LDLoginCallback() {
            @Override
            public void onSuccess(String uid, String accessToken) {
                // A null id or token becomes an empty string, so later JSON and order fields never
                // hold null.
                cpUserId = uid != null ? uid : "";
                cpUserToken = accessToken != null ? accessToken : "";

                // If building the JSON fails, loginData stays empty and OnLogin is still sent,
                // with an empty body.
                String loginData = "";
                try {
                    JSONObject loginObj = new JSONObject();
                    loginObj.put("url_type", "gyLogin");
                    JSONObject phpReqParams = new JSONObject();
                    
                    phpReqParams.put("app_id", "YOUR_APP_ID");
                    phpReqParams.put("session_id", cpUserToken);
                    loginObj.put("phpReqParams", phpReqParams);
                    
                    String loginInfo = LDSdkManager.getInstance().getLoginInfo();
                    // loginInfo is added only when the SDK returns a non-empty value; otherwise
                    // the key is absent.
                    if (loginInfo != null && loginInfo.length() > 0) {
                        loginObj.put("loginInfo", loginInfo);
                    }
                    loginData = loginObj.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityMessageSender.sendToSdk("OnLogin", loginData);
            }

            @Override
            public void onError(String error) {
                // A failed login is only logged, and the game is sent no message for it.
                LogUtil.LOGD("LD login failed: %s", error);
            }

            @Override
            public void onLogout() {
                // After this, a purchase carries an empty cpUserId until the next successful
                // login.
                cpUserId = "";
                cpUserToken = "";
                UnityMessageSender.sendToSdk("OnLogout", "");
            }
        });
    }

    @Override
    public void logout() {
        // Only logs failures; the stored id and token are cleared in the login callback's
        // onLogout, not here.
        LDSdkManager.getInstance().logout(mActivity, (successInfo, error) -> {
            if (error != null) {
                LogUtil.LOGD("LD logout failed: %s", error);
            }
        });
    }

    @Override
    public void purchase(String strData) {
        try {
            JSONObject json = new JSONObject(strData);
            // getString and getInt throw when a field is missing or cannot be converted, which
            // skips the whole payment and sends no OnPurchase; only currencyCode is optional,
            // defaulting to "USD".
            String roleId = json.getString("roleId");
            String roleName = json.getString("roleName");
            String serverId = json.getString("serverId");
            String orderId = json.getString("orderId");
            String productId = json.getString("productId");
            String productName = json.getString("productName");
            String payMoney = json.getString("payMoney");
            String currencyCode = json.optString("currencyCode", "USD");
            int roleLevel = json.getInt("roleLevel");
            
            LDOrderInfo orderInfo = new LDOrderInfo();
            orderInfo.setCpOrderId(orderId);
            // cpUserId is whatever the last successful login stored, or an empty string if there
            // was none.
            orderInfo.setCpUserId(cpUserId);
            orderInfo.setProductId(productId);
            orderInfo.setProductName(productName);
            orderInfo.setCurrencyType(currencyCode);
            orderInfo.setAmount(payMoney);
            // Data type 5 is passed for payments, and the server id doubles as the server name.
            LDRoleInfo roleInfo = buildRoleInfo(5, serverId, serverId, roleId, roleName, String.valueOf(roleLevel));

            LDSdkManager.getInstance().pay(mActivity, orderInfo, roleInfo, new LDPayCallback() {
                // A cancelled payment sends no OnPurchase message.
                @Override
                public void onCancel() {
                }

                @Override
                public void onError(LDException exception) {
                    // A not-logged-in error starts login instead of reporting failure, and the
                    // payment is not retried afterwards.
                    if (exception instanceof LDNotLoginException) {
                        login();
                        return;
                    }
                    // Any other error reports FAILED and shows the exception text in a long toast.
                    sendPayResult(IUserSystem.USPayResult.FAILED);
                    Toast.makeText(mActivity, exception.toString(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(String orderId, String productId) {
                    sendPayResult(IUserSystem.USPayResult.SUCCESS);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends OnPurchase with a body like {"result": n}, where n is an IUserSystem.USPayResult
     * value.
     */
    private void sendPayResult(int result) {
        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("result", result);
            UnityMessageSender.sendToSdk("OnPurchase", resultJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void extraAPI(int flag, String strData) {
        LogUtil.LOGD("flag: %d, msg:%s", flag, strData);
        // Flags not listed here are ignored, and both event-track flags go to the same handler.
        // JP_SHOW_TAKEOVER_LOGIN reuses login, so it too waits for mInited.
        switch (flag) {
            case FT_EVENT_TRACK:
            case FT_EVENT_TRACK_ADJUST:
                trackAdjustEvent(strData);
                break;
            case FT_GET_PRODUCT_DISPLAY:
                queryProducts(flag, strData);
                break;
            case JP_GOTO_FLOAT_VIEW:
                LDSdkManager.getInstance().showFloatView(mActivity);
                break;
            case JP_SHOW_TAKEOVER_LOGIN:
                login();
                break;
            case SDK_RECORD_CREATE_ROLE:
            case SDK_RECORD_ENTER_SERVER:
            case SDK_RECORD_LEVEL_UPDATE:
                submitRole(flag, strData);
                break;
            default:
                break;
        }
    }

    /**
     * strData lists the store's product ids, comma separated. The prices come back as OnExtraAPI
     * through ProductQueryCallback.
     */
    private void queryProducts(int flag, String strData) {
        // The split keeps spaces and empty parts: "a, b" asks for "a" and " b", and an empty
        // string asks for one empty id. The flag travels in the callback so the reply can be
        // matched to this request.
        LDSdkManager.getInstance().queryStoreProducts(mActivity, getStorePayMode(), LDProductType.INAPP_CONSUME,
                Arrays.asList(strData.split(",")), new ProductQueryCallback(this, flag));
    }

    private void submitRole(int flag, String strData) {
        try {
            JSONObject json = new JSONObject(strData);
            // Data type defaults to 1, used for SDK_RECORD_ENTER_SERVER; role creation sends 2 and
            // level updates send 3.
            int dataType = 1;
            if (flag == SDK_RECORD_CREATE_ROLE) {
                dataType = 2;
            } else if (flag == SDK_RECORD_LEVEL_UPDATE) {
                dataType = 3;
            }
            // optString falls back to defaults instead of throwing, so only text that is not a
            // JSON object reaches the catch. serverName falls back to the server id and the level
            // falls back to "1".
            String serverId = json.optString("uServerId", "");
            String serverName = json.optString("serverName", serverId);
            String roleId = json.optString("roleId", "");
            String roleName = json.optString("roleName", "");
            String level = json.optString("roleLevel", "1");

            LDRoleInfo roleInfo = buildRoleInfo(dataType, serverId, serverName, roleId, roleName, level);
            // The result is only logged; nothing is sent back to the game.
            LDSdkManager.getInstance().submitRoleData(mActivity, roleInfo, (success, error) -> 
                LogUtil.LOGD("submitRoleData success=%s error=%s", success, error));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    private LDRoleInfo buildRoleInfo(int dataType, String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        LDRoleInfo info = new LDRoleInfo();
        info.setDataType(dataType);
        info.setServerId(serverId);
        info.setServerName(serverName);
        info.setRoleId(roleId);
        info.setRoleName(roleName);
        info.setRoleLevel(roleLevel);
        // Role type is always sent as an empty string.
        info.setRoleType("");
        return info;
    }

    private void trackAdjustEvent(String strData) {
        try {
            JSONObject json = new JSONObject(strData);
            // A missing event key throws and tracks nothing; a name that resolves to an empty
            // token is skipped as well.
            String eventName = json.getString("event");
            String adjustEventToken = resolveAdjustToken(eventName);
            if (adjustEventToken != null && adjustEventToken.length() > 0) {
                LDSdkManager.getInstance().trackEvent(adjustEventToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String resolveAdjustToken(String eventName) {
        if (eventName == null || eventName.length() == 0) {
            return null;
        }

        // Example: "Purchase" becomes "adjust_evt_purchase" and is looked up as a string resource,
        // whose text becomes the token if found. The prefix test runs before lowercasing, so
        // "ADJUST_EVT_x" gets a second prefix.
        String prefix = "adjust_evt_";
        String resourceName = eventName.startsWith(prefix) ? eventName : prefix + eventName;
        resourceName = resourceName.toLowerCase();
        int resId = mActivity.getResources().getIdentifier(resourceName, "string", mActivity.getPackageName());
        if (resId != 0) {
            return mActivity.getString(resId);
        }
        // With no matching resource, the original event name, not the prefixed one, is used as the
        // token.
        return eventName;
    }

    @Override
    public String getChannel() {
        // The channel is the build flavour name.
        return BuildConfig.FLAVOR;
    }

    @Override
    public String getChannelVar(int flag) {
        // Every flag yields an empty string.
        return "";
    }

    @Override
    public void exitGame() {
        LDSdkManager.getInstance().showExitView(mActivity, new LDExitCallback() {
            @Override
            public void done(boolean isOk) {
                // Only a confirmed exit releases the SDK and closes the activity; declining leaves
                // the game running.
                if (isOk) {
                    LDSdkManager.getInstance().unInit(mActivity);
                    mActivity.finish();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The notification request and the launch intent are handled before init starts.
        requestNotificationPermissionIfNeeded();
        // On a fresh start the launching intent is forwarded once; a recreation with saved state
        // does not forward it again.
        if (savedInstanceState == null) {
            LDSdkManager.getInstance().onNewIntent(mActivity.getIntent());
        }
        LDSdkManager.getInstance().init(mActivity, (initResult, error) -> {
            // Success needs no error and a result of exactly TRUE, so a null result counts as
            // failure. On failure mInited stays false and login does nothing.
            if (error == null && Boolean.TRUE.equals(initResult)) {
                mInited = true;
                UnityMessageSender.sendToSdk("OnInit", "");
            } else {
                LogUtil.LOGD("LD init failed: %s", error);
            }
        });
    }

    private void requestNotificationPermissionIfNeeded() {
        // The runtime notification permission exists only from API 33 (TIRAMISU), so older
        // versions skip the request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    REQUEST_POST_NOTIFICATIONS);
        }
    }

    /**
     * Request code passed with the notification permission prompt.
     */
    private static final int REQUEST_POST_NOTIFICATIONS = 10001;

    @Override
    public void onResume() {
        super.onResume();
        // The superclass resumes first and then the SDK; onPause runs the SDK before the
        // superclass, mirroring this order.
        LDSdkManager.getInstance().onResume(mActivity);
    }

    @Override
    public void onPause() {
        LDSdkManager.getInstance().onPause(mActivity);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents arriving while the activity runs are forwarded to the SDK, like the launching
        // intent in onCreate.
        LDSdkManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
