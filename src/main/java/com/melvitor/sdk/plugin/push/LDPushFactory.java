/*
 * Builds a PushProxy for a given channel; LDPushCenter calls this once per mode and caches the
 * result.
 */
package com.melvitor.sdk.plugin.push;

import com.melvitor.sdk.plugin.push.impl.PushProxy;

/**
 * 插件渠道工厂
 */
public final class LDPushFactory {

    private LDPushFactory() {
    }

    /**
     * 根据渠道类型创建推送实例。
     *
     * @param type 推送渠道
     */
    public static IPush build(PushMode type) {
        return new PushProxy(type);
    }
}
