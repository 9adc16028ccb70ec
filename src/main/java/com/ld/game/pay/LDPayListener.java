/*
 * Declares optional callbacks for connection, disconnection, billing-flow launch and purchase
 * results; each has an empty default, so an implementer overrides only what it needs.
 */
package com.ld.game.pay;

import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.plugin.pay.LDPayInfo;

import java.util.List;

/**
 * 支付流程回调
 */
public interface LDPayListener {

    default void onConnection(LDException error) {
    }

    default void onDisconnected() {
    }

    default void onLaunchBillingFlow(LDPayInfo payInfo, Object result, LDException error) {
    }

    default void onPurchases(LDPayInfo payInfo, List<Object> purchases, LDException error) {
    }
}
