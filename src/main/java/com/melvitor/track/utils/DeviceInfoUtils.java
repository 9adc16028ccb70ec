package com.melvitor.track.utils;

import android.content.Context;

import com.melvitor.sdk.LDSdk;
import com.melvitor.sdk.util.LDDeviceUtils;

/**
 * The device and app values of the common event properties, mostly from LDDeviceUtils.
 */
public final class DeviceInfoUtils {

    public static String getAppName(Context context) {
        return LDDeviceUtils.getAppName();
    }

    public static String getPackageName(Context context) {
        return LDDeviceUtils.getAppPackageName();
    }

    public static String getAppVersion(Context context) {
        return LDDeviceUtils.getAppVersionName();
    }

    public static String getModel() {
        return LDDeviceUtils.getModel();
    }

    public static String getBrand() {
        return LDDeviceUtils.getBrand();
    }

    public static String getAndroidId() {
        return LDDeviceUtils.getAndroidId(LDSdk.getApp());
    }

    public static String getDeviceId() {
        return LDDeviceUtils.INSTANCE.getDeviceId();
    }

    public static String getSystemName() {
        return "Android";
    }

    public static String getSystemVersion() {
        return LDDeviceUtils.getSDKVersionName();
    }

    /**
     * The SDK keeps no open id, emulator MAC or emulator version: these are empty.
     */
    public static String getOpenId() {
        return "";
    }

    public static String getEmulatorMac() {
        return "";
    }

    public static String getEmulatorVersion() {
        return "";
    }
}
