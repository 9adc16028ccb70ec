/*
 * Enumerates payment backends, pairing each key with an adapter class name; NONE carries an empty
 * class name.
 */
package com.melvitor.sdk.plugin.pay;

public enum PayMode {
    GOOGLE("GOOGLE", "com.ld.game.pay.adapters.GooglePay"),
    RUSTORE("RUSTORE", "com.ld.game.pay.adapters.RuStorePay"),
    NONE("NONE", "");
    private final String value;
    private final String cls;

    PayMode(String value, String cls) {
        this.value = value;
        this.cls = cls;
    }

    public final String getValue() {
        return this.value;
    }

    public final String getCls() {
        return cls;
    }

    /**
     * Exact, case-sensitive key match; returns null for an unknown or null input, which is
     * distinct from NONE.
     */
    public static PayMode fromValue(String value) {
        for (PayMode mode : values()) {
            if (mode.value.equals(value)) {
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
