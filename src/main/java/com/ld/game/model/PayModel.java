/*
 * Calls the pay endpoints of LDPayService. notify reports a Google in-app purchase for an order,
 * and supplement sends a list of purchase tokens for a user and product type. Each method builds a
 * map, turns it into a request body with LDUtil.toRequestBody, and enqueues it on the service from
 * getPublishService(). The result goes to the caller's callback through LDUtil.runMain, and a null
 * callback is skipped.
 */
package com.ld.game.model;

import com.ld.game.core.bean.GoogleNotifyDto;
import com.melvitor.sdk.internal.LDApiCallback;
import com.melvitor.sdk.internal.LDApiOkCallback;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.net.LDApiModel;
import com.melvitor.sdk.plugin.pay.LDNotifyDto;
import com.melvitor.sdk.plugin.pay.LDProductType;
import com.melvitor.sdk.plugin.pay.LDSaveInfo;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.sdk.util.LDUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class PayModel extends LDApiModel<LDPayService> {
    @Override
    public Class<LDPayService> getApiClass() {
        return LDPayService.class;
    }

    public final void notify(LDSaveInfo saveInfo, LDQueryCallback<LDNotifyDto> callback) {
        Map<String, Object> params = new HashMap<>();
        // Null values from saveInfo become empty strings here and in the data fields below, so
        // those keys carry "" instead of null.
        params.put("orderId", saveInfo.getOrderId() != null ? saveInfo.getOrderId() : "");
        params.put("channel", "google-iap");
        try {
            GoogleNotifyDto googleNotifyDto = new GoogleNotifyDto();
            googleNotifyDto.appUid = (saveInfo.getUid() != null ? saveInfo.getUid() : "");
            googleNotifyDto.otherOrderId = (saveInfo.getOtherOrderId() != null ? saveInfo.getOtherOrderId() : "");
            googleNotifyDto.productId = (saveInfo.getProductId() != null ? saveInfo.getProductId() : "");
            googleNotifyDto.token = (saveInfo.getPurchaseToken() != null ? saveInfo.getPurchaseToken() : "");
            // isSubscription is set to "1" only when the type code equals the SUBS code. For any
            // other type, or a null type, the field keeps whatever GoogleNotifyDto starts with.
            if (saveInfo.getProductType() != null
                    && saveInfo.getProductType() == LDProductType.SUBS.getCode()) {
                googleNotifyDto.isSubscription = "1";
            }
            params.put("data", googleNotifyDto);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LDLog.e("LDPayModel -> notify params : " + params);
        RequestBody body = LDUtil.toRequestBody(params);
        getPublishService().notify(body).enqueue(new LDApiCallback<LDNotifyDto>() {
            @Override
            public void done(LDNotifyDto result, LDException e) {
                LDUtil.runMain(() -> {
                    if (callback != null) {
                        callback.done(result, e);
                    }
                    return null;
                });
            }
        });
    }

    public final void supplement(String appUid,
                                  LDProductType productType,
                                  List<String> tokens,
                                  LDQueryCallback<Boolean> callback,
                                  String platformUid) {
        // productType and tokens must be non-null, because getCode() and size() are called on them
        // below. appUid may be null and is put as it is.
        Map<String, Object> params = new HashMap<>();
        params.put("appUid", appUid);
        params.put("productType", String.valueOf(productType.getCode()));
        params.put("tokens", tokens);
        // When platformUid is null its key is left out of the body, rather than being sent as
        // null.
        if (platformUid != null) {
            params.put("platformUid", platformUid);
        }
        // Only the number of tokens is logged, not their values.
        LDLog.e("LDPayModel -> supplement params : appUid=" + appUid
                + ", productType=" + productType.getCode()
                + ", tokenCount=" + tokens.size()
                + ", platformUid=" + platformUid);
        RequestBody body = LDUtil.toRequestBody(params);
        getPublishService().supplement(body).enqueue(new LDApiOkCallback<Object>() {
            @Override
            public void done(boolean success, LDException e) {
                // The error is logged before it is passed on, so it shows in the log even when
                // callback is null.
                if (e != null) {
                    LDLog.e("LDPayModel -> supplement error : " + e);
                }
                LDUtil.runMain(() -> {
                    if (callback != null) {
                        callback.done(success, e);
                    }
                    return null;
                });
            }
        });
    }
}
