package com.melvitor.sdk.plugin.analytics;

import android.content.Context;

import java.util.Map;

/**
 * 统计分析接口
 */
public interface IAnalytics {
    /**
     * 初始化
     */
    void init(Context context);

    /**
     * 绑定用户id
     */
    void onBindUserId(String userId);

    /**
     * 支付完成
     */
    void onPayEnd(String orderId, Double amount, String currency, Exception e);

    /**
     * 首次打开
     */
    default void onFirstOpen() {
    }

    /**
     * 自定义事件
     * event 事件名称
     * extras 自定义参数
     */
    void onCustomEvent(String event, Map<String, Object> extras);
}
