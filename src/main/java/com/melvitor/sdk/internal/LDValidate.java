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

    public static boolean notNullOrEmpty(String value, String argName, LDCallback<?> callback) {
        return notNullOrEmpty(value, argName, callback, false);
    }

    /** A callback of text gets the refusal's text as its result, as it gets the server's errors. */
    public static boolean notNullOrEmpty(String value, String argName, LDQueryCallback<String> callback) {
        return notNullOrEmpty(value, argName, callback, true);
    }

    @SuppressWarnings("unchecked")
    private static boolean notNullOrEmpty(String value, String argName, LDCallback<?> callback, boolean text) {
        if (!isNullOrEmpty(value)) {
            return true;
        }
        LDUtil.runMain(() -> {
            if (callback != null) {
                LDException error = argumentError(argName);
                ((LDCallback<String>) callback).done(text ? error.toString() : null, error);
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
