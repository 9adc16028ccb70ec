/*
 * Answers the game's questions about the device, the app and the screen, mostly by reading system
 * services, settings and broadcasts. init must run first: every method without an Activity or
 * Context parameter reads sActivity and throws NullPointerException while it is null. Methods that
 * take an Activity or Context use that object instead. Where a fact is missing or a lookup fails,
 * the code usually answers with a fixed fallback such as -1, 0, {0, 0} or an empty string rather
 * than throwing.
 */
package com.pelvero.jz3d.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.WindowManager;

import java.net.NetworkInterface;

/**
 * Device, app and screen facts for the game. init keeps the activity that the no-argument calls
 * use. Values that mirror a Unity enum (orientation, battery status, reachability) use its
 * numbering.
 */
public class UtilsHelper {

    /** Unity's DeviceOrientation order: getScreenOri returns one of these ordinals. */
    public enum ScreenOrientation {
        /**
         * Ordinal 0 is never returned by getScreenOri, because any rotation it does not match
         * falls through to PORTRAIT.
         */
        DEVICE_ORIENTATION_UNKNOWN,
        DEVICE_ORIENTATION_PORTRAIT,
        DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN,
        DEVICE_ORIENTATION_LANDSCAPE_LEFT,
        DEVICE_ORIENTATION_LANDSCAPE_RIGHT
    }

    /**
     * Set by init and read by every no-argument method; it keeps a reference to the activity
     * itself until init is called again.
     */
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static void openURL(String url) {
        // Uri.parse does not validate the text, and if no installed app can view the URI,
        // startActivity throws ActivityNotFoundException, which is not caught here.
        sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void setClipboardStr(String str) {
        // Replaces the whole primary clip with a single plain-text item labelled "text".
        clipboard().setPrimaryClip(ClipData.newPlainText("text", str));
    }

    public static String getClipboardStr() {
        ClipData clip = clipboard().getPrimaryClip();
        // A missing clip, or one with no items, reads as an empty string, so the game never gets
        // null.
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText gives text even for an item that holds a URI or an intent.
        return String.valueOf(clip.getItemAt(0).coerceToText(sActivity));
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) sActivity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static String getUid() {
        return Settings.Secure.getString(sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 0 to 1; -1 when the system has not reported the battery. */
    public static float getBatteryLevel() {
        Intent battery = batteryStatus();
        if (battery == null) {
            return -1f;
        }
        // Example: level 45 of scale 100 gives 0.45. A missing level extra gives -1/100 = -0.01,
        // and a missing scale defaults to 100.
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / (float) battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    /** Unity's BatteryStatus: 0 unknown, 1 charging, 2 discharging, 3 not charging, 4 full. */
    public static int getBatteryState() {
        // Example: Android's BATTERY_STATUS_CHARGING (2) becomes 1, which is charging in Unity's
        // order; a missing extra reads as UNKNOWN (1) and becomes 0.
        Intent battery = batteryStatus();
        if (battery == null) {
            return 0;
        }
        // Android numbers the same states from 1 (BATTERY_STATUS_UNKNOWN) in the same order.
        return battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN) - 1;
    }

    private static Intent batteryStatus() {
        // A null receiver registers nothing, so nothing needs unregistering: the call only returns
        // the sticky ACTION_BATTERY_CHANGED intent, or null if it was never sent.
        return sActivity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** The active network's ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE, ...); -1 when offline. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is still connecting reports its type here, whereas getNetworkStatus also
        // requires isConnected.
        return info == null ? -1 : info.getType();
    }

    /** Unity's NetworkReachability: 0 not reachable, 1 by carrier data, 2 by local area network. */
    public static int getNetworkStatus() {
        NetworkInfo info = activeNetwork(sActivity);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Every connected type other than TYPE_MOBILE, such as Wi-Fi or Ethernet, counts as local
        // area network (2).
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 2;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static int getScreenOri() {
        // Rotation is measured from the display's natural orientation, not from how the device is
        // held, so a device whose natural orientation is landscape reports PORTRAIT at ROTATION_0.
        switch (sActivity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return ScreenOrientation.DEVICE_ORIENTATION_LANDSCAPE_LEFT.ordinal();
            case Surface.ROTATION_180:
                return ScreenOrientation.DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN.ordinal();
            case Surface.ROTATION_270:
                return ScreenOrientation.DEVICE_ORIENTATION_LANDSCAPE_RIGHT.ordinal();
            default:
                return ScreenOrientation.DEVICE_ORIENTATION_PORTRAIT.ordinal();
        }
    }

    /** 0 to 1 for this window; a negative value hands it back to the system setting. */
    public static void setScreenBrightness(final float brightness) {
        // Window attributes must be changed on the UI thread, so the change is posted and takes
        // effect after this method returns, whichever thread called it.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = sActivity.getWindow().getAttributes();
                lp.screenBrightness = brightness;
                sActivity.getWindow().setAttributes(lp);
            }
        });
    }

    public static float getScreenBrightness() {
        // The window's default is -1, so a value of 0 or more is an override, already on the
        // 0-to-1 scale. Otherwise a system value of 128 gives 128/255, about 0.502, and a missing
        // setting reads as 255, which gives 1.
        float brightness = sActivity.getWindow().getAttributes().screenBrightness;
        if (brightness >= 0) {
            return brightness;
        }
        // The window follows the system setting, which runs from 0 to 255.
        return Settings.System.getInt(sActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
    }

    /** The SIM's operator code (MCC and MNC, e.g. 25001) as a number; 0 without a SIM. */
    public static int getSIMOperator() {
        TelephonyManager tm = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // An empty or null operator string makes parseInt throw NumberFormatException, which
            // maps to 0. Leading zeros are lost: "00101" becomes 101.
            return Integer.parseInt(tm.getSimOperator());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getBundleId() {
        return sActivity.getPackageName();
    }

    public static String getAppVersionCode() {
        PackageInfo info = packageInfo();
        // This reads the int versionCode field; a failed lookup gives an empty string.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getAppVersionName() {
        PackageInfo info = packageInfo();
        // versionName may itself be null for a package that declares none, and it is returned as
        // is.
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo() {
        try {
            // Flag 0 asks for no extra details. Any failure, NameNotFoundException included,
            // returns null, so both callers fall back to an empty string.
            return sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The Wi-Fi interface's hardware address; "" where the system hides it. */
    public static String getMacAddress(Activity activity) {
        try {
            // The interface is looked up by the fixed name wlan0, so a device whose Wi-Fi
            // interface has another name gets an empty string.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // Each byte becomes two lowercase hex digits, with a colon before every byte but
                // the first; %02x formats a negative Byte as unsigned, so -1 becomes ff.
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // Notches before API 28, where each maker has its own way to tell. Sizes are {width, height}
    // in pixels.

    public static boolean hasNotchAtHuawei(Activity activity) {
        // Calls the maker's static method through reflection; a missing class or method makes
        // callStatic return null, which reads as no notch.
        Object has = callStatic(activity, "com.huawei.android.util.HwNotchSizeUtil", "hasNotchInScreen");
        return Boolean.TRUE.equals(has);
    }

    public static int[] getNotchSizeAtHuawei(Activity activity) {
        Object size = callStatic(activity, "com.huawei.android.util.HwNotchSizeUtil", "getNotchSize");
        // Anything other than an int array, including null from a failed call, becomes {0, 0}.
        return size instanceof int[] ? (int[]) size : new int[]{0, 0};
    }

    public static boolean hasNotchAtOPPO(Activity activity) {
        // The notch is declared as a system feature flag, so no reflection is needed.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /** OPPO's notch has one size on all its models. */
    public static int[] getOppoNotchSize(Activity activity) {
        return new int[]{324, 80};
    }

    public static boolean hasNotchAtVivo(Activity activity) {
        try {
            // On devices without this class, loadClass throws and the catch answers false.
            Class<?> feature = activity.getClassLoader().loadClass("android.util.FtFeature");
            // 0x20 asks whether the screen has a notch.
            return Boolean.TRUE.equals(feature.getMethod("isFeatureSupport", int.class).invoke(null, 0x20));
        } catch (Exception e) {
            return false;
        }
    }

    /** vivo's notch is 100 dp by 27 dp. */
    public static int[] getVivoNotchSize(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Example: at density 3 this gives {300, 81}. The cast truncates, so density 1.5 gives
        // {150, 40}.
        return new int[]{(int) (100 * density), (int) (27 * density)};
    }

    public static boolean hasNotchAtXiaoMi(Activity activity) {
        try {
            Class<?> props = activity.getClassLoader().loadClass("android.os.SystemProperties");
            // Reads a named system property through the hidden SystemProperties.getInt with a
            // default of 0; only the value 1 means a notch.
            return Integer.valueOf(1).equals(props.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0));
        } catch (Exception e) {
            return false;
        }
    }

    public static int[] getXiaomiNotchSize(Activity activity) {
        // A dimen the framework lacks reads as 0 through systemDimen, so the result can be {0, 0}.
        return new int[]{systemDimen(activity, "notch_width"), systemDimen(activity, "notch_height")};
    }

    public static boolean hasNotchAtLenovo(Activity activity) {
        int id = activity.getResources().getIdentifier("config_screen_has_notch", "bool", "android");
        // getIdentifier returns 0 when the framework has no such bool, and the id > 0 test keeps
        // getBoolean from throwing Resources.NotFoundException.
        return id > 0 && activity.getResources().getBoolean(id);
    }

    public static int[] getLenovoNotchSize(Activity activity) {
        return new int[]{systemDimen(activity, "notch_w"), systemDimen(activity, "notch_h")};
    }

    private static int systemDimen(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "dimen", "android");
        // getDimensionPixelSize rounds the dimension to whole pixels, keeping at least one pixel
        // for any non-zero size.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    private static Object callStatic(Activity activity, String className, String method) {
        try {
            // getMethod finds only a public no-argument method, and invoke(null) calls it
            // statically; any exception, including one thrown by the method itself, gives null.
            return activity.getClassLoader().loadClass(className).getMethod(method).invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
