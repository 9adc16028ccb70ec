package com.pelvero.jz3d;

import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Calls the RuStore-only hook class by reflection when it is present in the build. Without it,
 * every hook returns "not handled" right away.
 *
 * <p>Reflection failures other than a missing class get a one-line {@code w(RuStorePay, ...)}.
 */
final class FlavorActivityHooks {
    /**
     * The hook class is loaded by name, so builds without it still compile. The lookup repeats on
     * every call with no caching.
     */
    private static final String RUSTORE_HOOKS = "com.pelvero.jz3d.RuStoreMainActivityHooks";
    private static final String RUSTORE_PAY_LOG = "RuStorePay";

    private FlavorActivityHooks() {}

    /** @return true if the hooks handled the launch and onCreate should finish right away. */
    static boolean beforeOnCreate(GYMainActivity activity, Intent launchIntent) {
        return invokeBoolean(RUSTORE_HOOKS, "beforeOnCreate", activity, launchIntent);
    }

    static void afterOnCreate(GYMainActivity activity, Intent launchIntent) {
        invokeVoid(RUSTORE_HOOKS, "afterOnCreate", activity, launchIntent);
    }

    /** @return true if the hooks consumed the new intent. */
    static boolean onNewIntent(GYMainActivity activity, Intent incomingIntent) {
        return invokeBoolean(RUSTORE_HOOKS, "onNewIntent", activity, incomingIntent);
    }

    static void onDestroy(GYMainActivity activity) {
        invokeVoid(RUSTORE_HOOKS, "onDestroy", activity);
    }

    /**
     * Looks up a static cls.method(GYMainActivity, Intent) on each call. Any result other than
     * Boolean.TRUE, including null or a non-boolean return, counts as not handled.
     */
    private static boolean invokeBoolean(String cls, String method, Object activity, Object intentOrNull) {
        try {
            Class<?> type = Class.forName(cls);
            Method m =
                    type.getMethod(
                            method,
                            GYMainActivity.class,
                            Intent.class);
            // Static call, so the receiver is null. The intent argument may also be null.
            Object r = m.invoke(null, activity, intentOrNull);
            return r instanceof Boolean && (Boolean) r;
        } catch (ClassNotFoundException ignored) {
            // Hook class not present in this build.
            return false;
        } catch (Exception e) {
            Log.w(RUSTORE_PAY_LOG, "invokeBoolean " + method + " failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * One-argument form, for hooks that take only the activity, such as onDestroy.
     */
    private static void invokeVoid(String cls, String method, Object activity) {
        try {
            Class<?> type = Class.forName(cls);
            Method m = type.getMethod(method, GYMainActivity.class);
            m.invoke(null, activity);
        } catch (ClassNotFoundException ignored) {
            // Hook class not present in this build; no warning.
        } catch (Exception e) {
            Log.w(RUSTORE_PAY_LOG, "invokeVoid " + method + " failed: " + e.getMessage());
        }
    }

    private static void invokeVoid(String cls, String method, Object activity, Object intentOrNull) {
        try {
            Class<?> type = Class.forName(cls);
            Method m =
                    type.getMethod(
                            method,
                            GYMainActivity.class,
                            Intent.class);
            m.invoke(null, activity, intentOrNull);
        } catch (ClassNotFoundException ignored) {
            // Hook class not present in this build; no warning.
        } catch (Exception e) {
            // The "(2)" tag tells this overload's failures apart from the one-argument invokeVoid
            // in the log.
            Log.w(RUSTORE_PAY_LOG, "invokeVoid " + method + "(2) failed: " + e.getMessage());
        }
    }
}
