/*
 * Supplies device facts: a persistent device ID, the IMEI, the MAC address, the Android ID, a
 * random UUID, a permission check and the physical screen diagonal. getDeviceId builds the ID once
 * from the first source that gives a value and prefixes it with that source's name. It stores the
 * ID in private SharedPreferences, and every later call returns the stored string.
 */
package com.pelvero.jz3d.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.UUID;

public class DeviceUtil {
    private static final String DEVICE_SP_NAME = "gy_device_storage_data";
    private static final String DEVICE_SP_KEY = "gy_device_storage_data_key";

    private static final String DEFAULT_SERIAL = "unknown";
    private static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";

    /**
     * 获取设备ID，只获取一次
     * 优先获取imei,如无获取mac,如无获取androidid，如果都无生成并存储uuid
     * @param activity
     * @return deviceId
     */
    static public String getDeviceId(Activity activity) {
        SharedPreferences sharedPreferences =
                activity.
                getApplicationContext().
                getSharedPreferences(DEVICE_SP_NAME, Context.MODE_PRIVATE);
        boolean hasKey = sharedPreferences.contains(DEVICE_SP_KEY);
        if (hasKey == true) {
            // Any stored value wins, even one saved by an earlier run, so the fallback chain below
            // runs only on first use.
            return sharedPreferences.getString(DEVICE_SP_KEY, "");
        }

        String deviceId = "";
        String imei = "";
        String macAddress = "";
        String androidId = "";
        String uuId = "";
        // An exception in any step skips the remaining steps in this block, but the UUID fallback
        // sits outside the try and still runs.
        try {
            // get imei
            if (TextUtils.isEmpty(deviceId)) {
                imei = getIMEI(activity);
                if (!TextUtils.isEmpty(imei)) {
                    deviceId = "imei_" + imei;
                }
            }

            // get mac address
            if (TextUtils.isEmpty(deviceId)) {
                macAddress = getMacAddress(activity);
                if (!TextUtils.isEmpty(macAddress)) {
                    // Colons become underscores, so a MAC of "aa:bb:cc" gives "mac_aa_bb_cc".
                    deviceId = "mac_" + macAddress.replace(":", "_");
                }
            }

            // get androidid
            if (TextUtils.isEmpty(deviceId)) {
                androidId = getAndroidId(activity);
                if (!TextUtils.isEmpty(androidId)) {
                    deviceId = "androidid_" + androidId;
                }
            }
        } catch (Exception e) {
            Log.e("unity", e.getMessage());
        }


        // get uuid
        if (TextUtils.isEmpty(deviceId)) {
            // A random UUID string is never empty, so deviceId is always non-empty by the time it
            // is stored.
            uuId = getUUID();
            if (!TextUtils.isEmpty(uuId)) {
                deviceId = "uuid_" + uuId;
            }
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(DEVICE_SP_KEY, deviceId);
        editor.apply();
        return deviceId;
    }

    /**
     * 获取imei
     */
    static public String getIMEI(Activity activity) {
        String imei = "";
        try {
            // Without READ_PHONE_STATE granted, the result stays an empty string; a null from
            // getDeviceId is passed through, and the caller's TextUtils.isEmpty treats it as
            // empty.
            int permission = checkAndroidPermission(activity, Manifest.permission.READ_PHONE_STATE);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                imei = manager.getDeviceId();
            }
        } catch (Exception e) {
            Log.e("unity", e.getMessage());
        }
        return imei;
    }

    /**
     * 获取mac
     */
    static public String getMacAddress(Activity activity) {
        return UtilsHelper.getMacAddress(activity);
    }

    /**
     * 获取系统UUID
     */
    static public String getUUID() {
        // Each call yields a new value; only its storage in getDeviceId keeps the device ID
        // stable.
        return (UUID.randomUUID()).toString();
    }


    /**
     * 获取AndroidId
     */
    static public String getAndroidId(Activity activity) {
        String androidId = "";
        androidId = Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null is turned into an empty string so callers always get a non-null result.
        if (TextUtils.isEmpty(androidId)) {
            androidId = "";
        }
        return androidId;
    }

    private static int getCurrentAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int checkAndroidPermission(Activity activity, String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED.
        return activity.checkSelfPermission(permission);
    }

    static public double getScreenInches(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // getRealMetrics covers the full display, including system decoration areas, and that size
        // is what is used below.
        display.getRealMetrics(realMetrics);

        // Converts pixel width and height to inches by dividing by dpi, then takes the diagonal;
        // 1080 px at 400 xdpi is 2.7 in and 2340 px at 400 ydpi is 5.85 in, giving sqrt(7.29 +
        // 34.2225) ≈ 6.44 in.
        double x = Math.pow(realMetrics.widthPixels / realMetrics.xdpi, 2);
        double y = Math.pow(realMetrics.heightPixels / realMetrics.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        return screenInches;
    }
}
