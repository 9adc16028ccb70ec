package com.ld.game.pay.listener;

import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.plugin.pay.LDPayInfo;
import com.melvitor.sdk.plugin.pay.LDPurchase;
import com.melvitor.sdk.plugin.pay.LDSaveInfo;

import java.util.List;

/**
 * Pay flow callbacks. Every method has an empty default, so implementers override only what they
 * need. A non-null error argument means that step failed. For example, onConnection with a
 * non-null error means the connection was not established, and onDisconnected reports a later
 * loss.
 */
public interface LDInPayListener {
    /**
     * 连接回调
     *
     * @param error error不等于null，表示连接失败
     */
    default void onConnection(LDException error){};

    /**
     * 连接断开
     */
    default void onDisconnected(){};

    /**
     * 拉起支付
     *
     * @param info   支付请求参数
     * @param result 结果
     * @param error  error不等于null，表示拉起异常
     */
    default void onLaunchBillingFlow(LDPayInfo info, Object result, LDException error){};

    /**
     * 支付回调列表
     *
     * @param info     支付请求参数
     * @param purchases 商品信息
     * @param error    error不等于null，表示异常
     */
    default void onPurchases(LDPayInfo info, List<Object> purchases, LDException error){};

    /**
     * 支付回调
     *
     * @param info         回调参数
     * @param purchase     商品信息
     * @param error        error不等于null，表示异常
     */
    default void onPayCallback(LDPayInfo info, LDPurchase purchase, LDException error){};

    /**
     * 支付请求回调
     * @param info         回调参数
     * @param error        error不等于null，表示异常
     */
    default void onPayRequest(LDPayInfo info, LDException error){};


    /**
     * 支付通知回调
     * @param info         回调参数
     * @param purchase     商品信息
     */
    default void onPayNotify(LDPayInfo info, LDPurchase purchase, LDException e){};
    /**
     * 支付补单回调
     * @param info         回调参数
     */
    default void onRepairOrder(LDSaveInfo info){};

    /**
     * 支付补单通知回调
     * @param info         回调参数
     */
    default void onRepairNotify(LDSaveInfo info, LDException e){};
}
