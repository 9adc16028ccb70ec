package com.pelvero.jz3d.utils;

import android.util.Log;

import com.pelvero.jz3d.usersystem.IUserSystem;

/**
 * The shell's log. A message with arguments is a String.format pattern; one without is logged as
 * it is, so a '%' in it needs no escaping.
 */
public class LogUtil {

    public static void LOGD(String fmt, Object... args) {
        Log.d(IUserSystem.LOGD_TAG, format(fmt, args));
    }

    public static void LOGW(String fmt, Object... args) {
        Log.w(IUserSystem.LOGD_TAG, format(fmt, args));
    }

    public static void LOGE(String msg) {
        Log.e(IUserSystem.LOGE_TAG, msg);
    }

    private static String format(String fmt, Object... args) {
        return args.length == 0 ? fmt : String.format(fmt, args);
    }
}
