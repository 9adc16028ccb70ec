/*
 * The singleton facade the game calls, forwarding each operation to one LDSdkHandler created with
 * the instance. init must come first: it starts LDSdk with the activity's application and a
 * token-expiry hook that logs the user out, and then initialises the handler. It also caches the
 * login screen's logic object, created on first request and dropped by clearLoginActivityImpl.
 */
package com.melvitor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ld.game.LDSdkHandler;
import com.ld.game.core.manager.LDUserManager;
import com.ld.game.ui.LoginActivityImpl;
import com.melvitor.sdk.bean.LDOrderInfo;
import com.melvitor.sdk.bean.LDProductInfo;
import com.melvitor.sdk.bean.LDRoleInfo;
import com.melvitor.sdk.internal.LDCallback;
import com.melvitor.sdk.internal.LDExitCallback;
import com.melvitor.sdk.internal.LDLoginCallback;
import com.melvitor.sdk.internal.LDPayCallback;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.plugin.pay.LDProductType;
import com.melvitor.sdk.plugin.pay.PayMode;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

/**
 * The SDK facade the game calls: it starts the SDK and hands each call on to the SDK core.
 */
public final class LDSdkManager {

    private static final LDSdkManager INSTANCE = new LDSdkManager();

    /**
     * Created once with the singleton and never replaced, so every call reaches the same handler
     * and its state.
     */
    private final ISdkHandler handler = new LDSdkHandler();

    private AbsIActivity loginActivityImpl;

    private LDSdkManager() {
    }

    public static LDSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, LDCallback<Boolean> callback) {
        // LDSdk.init returns early for an Application it already holds, so on later init calls
        // this new hook is ignored and the first one stays.
        LDSdk.init(activity.getApplication(), () -> {
            LDUserManager.getInstance().logout(activity.getApplication());
            // Kotlin's () -> Unit appears to Java as a function returning Unit, so the lambda must
            // return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        // The handler is initialised after LDSdk.init, so LDSdk's settings are already read by the
        // time it runs.
        handler.init(activity, callback);
    }

    public void login(Activity activity, LDLoginCallback callback) {
        handler.login(activity, callback);
    }

    public void logout(Activity activity, LDCallback<Boolean> callback) {
        handler.logout(activity, callback);
    }

    public void pay(Activity activity, LDOrderInfo orderInfo, LDRoleInfo roleInfo, LDPayCallback callback) {
        handler.pay(activity, orderInfo, roleInfo, callback);
    }

    public void queryStoreProducts(Context context, PayMode payMode, LDProductType productType, List<String> productIds,
                                   LDQueryCallback<List<LDProductInfo>> callback) {
        handler.queryStoreProducts(context, payMode, productType, productIds, callback);
    }

    public void submitRoleData(Activity activity, LDRoleInfo roleInfo, LDCallback<Boolean> callback) {
        handler.submitRoleData(activity, roleInfo, callback);
    }

    public void showFloatView(Activity activity) {
        // Always true: this facade offers showing the float window but no call to hide it.
        handler.showFloatWindow(activity, true);
    }

    public void showExitView(Activity activity, LDExitCallback callback) {
        handler.showExitView(activity, callback);
    }

    /** Sends an analytics event by its token. */
    public void trackEvent(String eventToken) {
        // Each call sends a fresh, empty parameter map, so only the token identifies the event.
        handler.trackEvent(eventToken, new HashMap<>());
    }

    public void unInit(Activity activity) {
        handler.unInit(activity);
    }

    public void onNewIntent(Intent intent) {
        handler.onNewIntent(intent);
    }

    /** The SDK core keeps no state that follows the host's resume and pause. */
    public void onResume(Activity activity) {
    }

    /**
     * Like onResume, nothing to forward.
     */
    public void onPause(Activity activity) {
    }

    public String getLoginInfo() {
        return handler.getLoginInfo();
    }

    public void jumpPage(Context context, int pageId) {
        handler.jumpPage(context, pageId);
    }

    /** The login screen's logic, made anew after the screen is destroyed. */
    public AbsIActivity getLoginActivityImpl() {
        // The same object is returned on every call until clearLoginActivityImpl; after that, the
        // next call makes a new LoginActivityImpl.
        if (loginActivityImpl == null) {
            loginActivityImpl = new LoginActivityImpl();
        }
        return loginActivityImpl;
    }

    public void clearLoginActivityImpl() {
        // Dropping the reference makes the next getLoginActivityImpl start from a fresh object.
        loginActivityImpl = null;
    }
}
