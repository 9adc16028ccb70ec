package com.ld.game.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ld.game.core.LDUser;
import com.ld.game.core.bean.ConfigDto;
import com.melvitor.sdk.internal.LDCallback;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDLoginCallback;
import com.melvitor.sdk.util.AppLifecycleImpl;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.sdk.util.ResIdManger;

/**
 * Checks that the SDK is ready for a call, and opens links outside the app.
 */
public final class LDOpenHelper {

    private LDOpenHelper() {
    }

    /** False, reported to the callback, when the SDK has no config yet (init has not succeeded). */
    public static boolean checkNullOrEmpty(Activity activity, ConfigDto config, LDLoginCallback callback) {
        if (activity != null && config != null) {
            return true;
        }
        String message = activity == null ? "activity is null" : ResIdManger.getResString(activity, "ld_not_init_error_text");
        AppLifecycleImpl.runOnUiThread(() -> {
            if (callback != null) {
                callback.onError(message);
            }
        });
        return false;
    }

    /** False, reported to the callback, when no user is logged in. */
    public static boolean checkNullOrEmpty(LDUser user, LDCallback<Boolean> callback) {
        if (user != null) {
            return true;
        }
        AppLifecycleImpl.runOnUiThread(() -> {
            if (callback != null) {
                callback.done(Boolean.FALSE, new LDException("Not Logged In"));
            }
        });
        return false;
    }

    public static void toAndroidBrowser(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LDLog.e("LDOpenHelper -> no browser for " + url + ": " + e);
        }
    }
}
