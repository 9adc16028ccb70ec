/*
 * Contract for a store payment adapter. Every operation except the two Activity hooks reports its
 * outcome through a callback rather than a return value, so results may arrive later; onNewIntent
 * and onDestroy let the host pass on Activity intents and teardown.
 */
package com.melvitor.sdk.plugin.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvitor.sdk.bean.LDProductInfo;
import com.melvitor.sdk.internal.LDCallback;
import com.melvitor.sdk.internal.LDQueryCallback;

import java.util.List;

public interface IPay {
    /**
     * 初始化
     */
    void init(Context context, LDCallback<Boolean> callback);

    /**
     * 查询商品的详情
     */
    void queryStoreProducts(LDProductType type, List<String> products, final LDQueryCallback<List<LDProductInfo>> callback);

    /**
     * 补单
     */
    void repairOrder(final String purchase, final LDProductType type, final LDQueryCallback<Boolean> callback, final String consumedUnique);

    /**
     * 开始支付
     */
    void startPay(Activity activity, LDPayInfo payInfo, LDPayCallback callback);

    /**
     * 用于 onNewIntent
     */
    void onNewIntent(Intent intent);

    /**
     * 生命周期回调
     */
    void onDestroy();
}
