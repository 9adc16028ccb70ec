package com.melvitor.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;

public final class LDSdkUtils {

    private static final long DOUBLE_CLICK_INTERVAL = 500L;

    private static long lastClickTime;

    private LDSdkUtils() {
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean checkInstallApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void copy2Clipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("ld", text));
        }
    }

    public static boolean isEmptyString(String text) {
        return TextUtils.isEmpty(text);
    }

    /** True when the previous click was less than half a second ago. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
