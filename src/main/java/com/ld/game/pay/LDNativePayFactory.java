/*
 * Creates a fresh PayProxy for the given PayMode on every call; LDNativePayCenter keeps one per
 * mode.
 */
package com.ld.game.pay;

import com.melvitor.sdk.plugin.pay.IPay;
import com.melvitor.sdk.plugin.pay.PayMode;
import com.melvitor.sdk.plugin.pay.impl.PayProxy;

public final class LDNativePayFactory {

    private LDNativePayFactory() {
    }

    public static IPay build(PayMode mode) {
        return new PayProxy(mode);
    }
}
