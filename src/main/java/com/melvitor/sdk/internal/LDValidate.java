package com.melvitor.sdk.internal;

import android.text.TextUtils;

import com.melvitor.sdk.util.LDUtil;

/**
 * Argument checks: a missing argument is reported to the callback on the main thread.
 */
public final class LDValidate {

    private LDValidate() {
    }

    private static LDException argumentError(String argName) {
        return new LDException("Argument '" + argName + "' cannot be null or empty");
    }

    private static boolean isNullOrEmpty(Object value) {
        return value == null || (value instanceof CharSequence && TextUtils.isEmpty((CharSequence) value));
    }

    public static boolean notNullOrEmpty(String value, String argName, LDQueryCallback<?> callback) {
        if (!isNullOrEmpty(value)) {
            return true;
        }
        LDUtil.runMain(() -> {
            if (callback != null) {
                callback.done(null, argumentError(argName));
            }
            return null;
        });
        return false;
    }

    public static boolean checkNullOrEmpty(Object value, String argName, LDCallback<Boolean> callback) {
        if (!isNullOrEmpty(value)) {
            return true;
        }
        LDUtil.runMain(() -> {
            if (callback != null) {
                callback.done(false, argumentError(argName));
            }
            return null;
        });
        return false;
    }

    public static boolean checkNullOrEmpty(Object value, String argName, LDPayCallback callback) {
        if (!isNullOrEmpty(value)) {
            return true;
        }
        LDUtil.runMain(() -> {
            if (callback != null) {
                callback.onError(argumentError(argName));
            }
            return null;
        });
        return false;
    }
}
