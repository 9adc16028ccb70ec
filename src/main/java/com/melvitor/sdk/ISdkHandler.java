/*
 * The operations the SDK core offers the game, which LDSdkManager forwards one for one to an
 * LDSdkHandler. Results come back asynchronously through the callback types passed in;
 * getLoginInfo is the one method that returns its answer directly. Context-taking methods can be
 * called without an activity, while those that show UI or start flows take an Activity.
 */
package com.melvitor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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

import java.util.List;
import java.util.Map;

/**
 * What the SDK core does for the game.
 */
public interface ISdkHandler {

    void init(Activity activity, LDCallback<Boolean> callback);

    void login(Activity activity, LDLoginCallback callback);

    void logout(Context context, LDCallback<Boolean> callback);

    void pay(Activity activity, LDOrderInfo cpOrderInfo, LDRoleInfo roleInfo, LDPayCallback callback);

    void queryStoreProducts(Context context, PayMode payMode, LDProductType productType, List<String> productIds,
                            LDQueryCallback<List<LDProductInfo>> callback);

    void onNewIntent(Intent intent);

    /**
     * The boolean chooses between showing and hiding; LDSdkManager only ever passes true.
     */
    void showFloatWindow(Activity activity, boolean show);

    void showExitView(Activity activity, LDExitCallback callback);

    void submitRoleData(Context context, LDRoleInfo roleInfo, LDCallback<Boolean> callback);

    void uploadSdkLog(LDQueryCallback<String> callback);

    void trackEvent(String eventName, Map<String, Object> params);

    void unInit(Activity activity);

    void jumpPage(Context context, int pageId);

    String getLoginInfo();
}
