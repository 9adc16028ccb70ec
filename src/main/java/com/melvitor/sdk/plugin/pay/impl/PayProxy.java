package com.melvitor.sdk.plugin.pay.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvitor.sdk.bean.LDProductInfo;
import com.melvitor.sdk.internal.LDCallback;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.plugin.pay.IPay;
import com.melvitor.sdk.plugin.pay.LDPayCallback;
import com.melvitor.sdk.plugin.pay.LDPayInfo;
import com.melvitor.sdk.plugin.pay.LDProductType;
import com.melvitor.sdk.plugin.pay.PayMode;
import com.melvitor.sdk.util.LDLog;

import java.util.List;
import java.util.Locale;

/**
 * LD SDK - 支付渠道代理 (Proxy for dynamic loading)
 */
public class PayProxy implements IPay {
    /**
     * Stays null when the mode is NONE or loading fails; every method checks it before forwarding.
     */
    private IPay realPay = null;
    private final PayMode type;

    /**
     * The constructor never throws for a missing implementation. Any exception from loading or
     * instantiating the class is logged and swallowed, and realPay stays null.
     */
    public PayProxy(PayMode type) {
        this.type = type;
        // NONE skips reflection, so init and queryStoreProducts later report the dependency as
        // missing.
        if(type == PayMode.NONE){
            return;
        }
        try {
            String className = type.getCls();
            // 反射加载支付实现类
            Class<?> clazz = Class.forName(className);
            // Needs a no-arg constructor and a class that implements IPay. A failed cast is caught
            // by the same handler.
            this.realPay = (IPay) clazz.newInstance();
        } catch (Exception e) {
            LDLog.e("PayProxy -> create real pay failed: " + e);
        }
    }


    /**
     * 初始化支付SDK
     * @param context 上下文
     * @param callback 初始化回调，成功/失败
     */
    @Override
    public void init(Context context, LDCallback<Boolean> callback) {
        // When no implementation is loaded, init reports false with an exception naming the
        // missing artifact. The callback may be null.
        if (realPay != null) {
            realPay.init(context, callback);
        } else {
            LDLog.e(missingDependency());
            if (callback != null) {
                callback.done(
                        false,
                        new LDException(missingDependency())
                );
            }
        }
    }

    /**
     * 转发 onNewIntent 给底层支付实现。
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (realPay != null) {
            realPay.onNewIntent(intent);
        }
    }

    /**
     * 发起支付
     * @param activity 当前Activity
     * @param payInfo 支付信息
     * @param payCallback 支付回调(结果回调成功/失败/取消)
     */
    @Override
    public void startPay(Activity activity, LDPayInfo payInfo, LDPayCallback payCallback) {
        // When no implementation is loaded, payCallback gets the missing-dependency exception,
        // as init does. repairOrder reports the same way.
        if (realPay != null) {
            realPay.startPay(activity, payInfo, payCallback);
        } else if (payCallback != null) {
            payCallback.onError(new LDException(missingDependency()));
        }
    }

    /**
     * 查询商品可用信息
     * @param type 商品类型 (消耗品/订阅)
     * @param productIds 需要查询的商品ID
     * @param callback 查询结果回调，商品列表，错误信息。
     */
    @Override
    public void queryStoreProducts(LDProductType type,  List<String> productIds, LDQueryCallback<List<LDProductInfo>> callback) {
        if (realPay != null) {
            realPay.queryStoreProducts(type, productIds, callback);
        }else {
            // Reports a null product list with the missing-dependency exception.
            if (callback != null){
                callback.done(
                        null,
                        new LDException(missingDependency())
                );
            }
        }
    }

    /**
     * 释放支付SDK
     */
    @Override
    public void onDestroy() {
        if (realPay != null) {
            realPay.onDestroy();
        }
    }

    /**
     * 补发订单
     * @param orderId 订单Id
     * @param type 商品类型
     * @param callback 回调，成功/失败
     * @param customRoleId 自定义角色Id
     */
    @Override
    public void repairOrder(String orderId, LDProductType type, LDQueryCallback<Boolean> callback, String customRoleId) {
        if (realPay != null) {
            realPay.repairOrder(orderId, type, callback, customRoleId);
        } else if (callback != null) {
            callback.done(false, new LDException(missingDependency()));
        }
    }

    /** The message naming the artifact this pay mode needs. */
    private String missingDependency() {
        return "Pay dependency missing: com.ld.game.pay:" + this.type.getValue().toLowerCase(Locale.ROOT);
    }
}
