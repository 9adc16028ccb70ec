/*
 * Enumerates analytics plugins, each pairing a lookup key with the class name LDAnalytics
 * instantiates for it.
 */
package com.melvitor.sdk.plugin.analytics;

public enum AnalyticsMode {
    ADJUST("adjust", "com.ld.game.analytics.LDAdjust");
    private final String value;
    private final String cls;

    AnalyticsMode(String value, String cls) {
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
     * Matches by exact, case-sensitive key; returns null for an unknown or null input.
     */
    public static AnalyticsMode fromValue(String value) {
        for (AnalyticsMode mode : values()) {
            if (mode.value.equals(value)) {
                return mode;
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        // Prints the key, so toString output round-trips through fromValue.
        return value;
    }
}
