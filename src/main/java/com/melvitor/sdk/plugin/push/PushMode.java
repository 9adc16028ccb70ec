/*
 * Lists the push channels. Each one carries a value string, used in logs, preference keys and
 * fromValue lookup, plus two class names that are loaded at runtime: one for the push
 * implementation and one for the service delegate. toString returns the value string.
 */
package com.melvitor.sdk.plugin.push;

/**
 * 推送渠道枚举
 */
public enum PushMode {
    FIREBASE("FIREBASE",
            "com.ld.game.push.adapters.FirebasePush",
            "com.ld.game.push.adapters.FirebasePushServiceDelegate"),
    RUSTORE("RUSTORE",
            "com.ld.game.push.adapters.RuStorePush",
            "com.ld.game.push.adapters.RuStorePushServiceDelegate"),
    /**
     * LDPushCenter skips NONE in init and returns null for it in getPushToken.
     */
    NONE("NONE", "", "");

    private final String value;
    private final String cls;
    private final String delegateCls;

    PushMode(String value, String cls, String delegateCls) {
        this.value = value;
        this.cls = cls;
        this.delegateCls = delegateCls;
    }

    public final String getValue() {
        return value;
    }

    /**
     * 渠道实现类名，运行时通过反射加载
     */
    public final String getCls() {
        return cls;
    }

    /**
     * 渠道回调代理类名，运行时通过反射加载
     */
    public final String getDelegateCls() {
        return delegateCls;
    }


    public static PushMode fromValue(String value) {
        for (PushMode mode : values()) {
            // Matching is exact and case-sensitive, so "firebase" finds nothing and yields null; a
            // null argument also returns null.
            if(mode.value.equals(value)){
                return mode;
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        return value;
    }
}
