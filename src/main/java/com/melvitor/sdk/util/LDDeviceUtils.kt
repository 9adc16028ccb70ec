/*
 * Gathers device, system, app and identifier values for the SDK from Build, system services,
 * PackageManager and secure settings. Most string getters URL-encode their value and fall back to
 * "UNKNOWN" or an empty string when the lookup throws, so those callers get a fallback rather than
 * an exception. The screen size getters return -1 when no WindowManager is available. getDeviceId
 * caches its result in mDeviceId after trying the Android ID and then an advertising identifier.
 */
package com.melvitor.sdk.util

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.WindowManager
import com.melvitor.sdk.LDSdk
import com.melvitor.sdk.internal.LDIdentifiers
import java.net.URLEncoder
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

object LDDeviceUtils {
    @JvmStatic
    val brand: String
        get() = try {
            URLEncoder.encode(Build.MANUFACTURER, "UTF-8")
        } catch (ex: Exception) {
            ex.printStackTrace()
            "UNKNOWN"
        }

    @JvmStatic
    val model: String
        get() = try {
            // Trims characters at or below space from both ends, then removes all inner
            // whitespace, so "Pixel 7 Pro" becomes "Pixel7Pro" before encoding.
            val model = Build.MODEL?.trim { it <= ' ' }?.replace("\\s*".toRegex(), "") ?: ""
            URLEncoder.encode(model, "UTF-8")
        } catch (ex: Exception) {
            ex.printStackTrace()
            "UNKNOWN"
        }
    @JvmStatic
    val simCountryIso: String
        get() {
            val result = runCatching {
                // An exception from the service lookup, the cast or the encoding is logged, and
                // the getter then returns UNKNOWN.
                URLEncoder.encode((LDSdk.getApp().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simCountryIso, "UTF-8")
            }
            result.exceptionOrNull()?.let {
                LDLog.e(it.message.toString())
            }
            return if (result.isFailure)
                "UNKNOWN"
            else
                result.getOrThrow()
        }

    @JvmStatic
    val simOperator: String
        get() {
            val result = runCatching {
                // Uses the same logging and UNKNOWN fallback as simCountryIso.
                URLEncoder.encode((LDSdk.getApp().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simOperator, "UTF-8")
            }
            result.exceptionOrNull()?.let {
                LDLog.e(it.message.toString())
            }
            return if (result.isFailure)
                "UNKNOWN"
            else
                result.getOrThrow()
        }

    @JvmStatic
    val sDKVersionName: String
        get() = try {
            URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8")
        } catch (ex: Exception) {
            ex.printStackTrace()
            "UNKNOWN"
        }

    @JvmStatic
    val sDKVersionCode: Int
        get() = Build.VERSION.SDK_INT

    @JvmStatic
    val screenWidth: Int
        get() {
            // as? yields null when the service is not a WindowManager, and the getter then returns
            // -1.
            val windowManagerInstance = (LDSdk.getApp().getSystemService(Context.WINDOW_SERVICE) as? WindowManager) ?: return -1
            val realSize = Point()
            // getRealSize reports the full display size in pixels, including areas taken by system
            // bars.
            windowManagerInstance.defaultDisplay.getRealSize(realSize)
            return realSize.x
        }

    @JvmStatic
    val screenHeight: Int
        get() {
            val windowManagerInstance = (LDSdk.getApp().getSystemService(Context.WINDOW_SERVICE) as? WindowManager) ?: return -1
            val realSize = Point()
            windowManagerInstance.defaultDisplay.getRealSize(realSize)
            return realSize.y
        }

    /**
     * 获取当前时区
     */
    @JvmStatic
    val timeZone: String
        get() = TimeZone.getDefault().id

    /**
     * 时区: the standard offset in hours, "8" or "5.5"
     */
    val timeZoneOffset: String
        get() = (Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET) / 3600000.0).toString().removeSuffix(".0")

    private const val HARMONY_OS = "harmony"

    /**
     * 是否是鸿蒙系统
     */
    @JvmStatic
    val isHarmonyOS: Boolean
        get() {
            try {
                // If the class or the method is absent, the exception is caught and printed, and
                // the getter returns false.
                val clz = Class.forName("com.huawei.system.BuildEx")
                val method = clz.getMethod("getOsBrand")
                // The reflective call's result is compared with the string by equality, so a null
                // or non-string result gives false.
                return HARMONY_OS == method.invoke(clz)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return false
        }

    /**
     * dp2px
     */
    @JvmStatic
    fun dp2px(dpVal: Float): Int {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28px.
        return (dpVal * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }


    /**
     * 获取appName
     */
    @JvmStatic
    val appName: String
        get() {
            try {
                val applicationInfo = LDSdk.getApp().applicationInfo
                // If the label cannot be read, the exception is printed and an empty string is
                // returned.
                return LDSdk.getApp().packageManager.getApplicationLabel(applicationInfo).toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

    /**
     * 获取appIcon
     */
    @JvmStatic
    val appIcon: Drawable?
        get() {
            try {
                val applicationInfo = LDSdk.getApp().applicationInfo
                return LDSdk.getApp().packageManager.getApplicationIcon(applicationInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

    /**
     * 获取 PackageName
     */
    @JvmStatic
    val appPackageName: String
        get() = LDSdk.getApp().packageName

    /**
     * 获取App版本
     */
    @JvmStatic
    val appVersionName: String
        get() = getAppVersionName(LDSdk.getApp().packageName)

    @JvmStatic
    fun getAppVersionName(packageName: String?): String {
        // A null or empty package name returns "" without querying PackageManager.
        if (packageName == null || packageName.isEmpty()) {
            return ""
        }
        try {
            val pm = LDSdk.getApp().packageManager
            // Flag 0 requests no extra package details; an unknown package throws
            // NameNotFoundException, which leads to "".
            val packageInfo = pm.getPackageInfo(packageName, 0)
            return packageInfo?.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    @JvmStatic
    val appVersionCode: String
        get() = getAppVersionCode(LDSdk.getApp().packageName)

    @JvmStatic
    fun getAppVersionCode(packageName: String?): String {
        if (packageName == null || packageName.isEmpty()) {
            return ""
        }
        try {
            val pm = LDSdk.getApp().packageManager
            val packageInfo = pm.getPackageInfo(packageName, 0)
            // The int versionCode field is turned into a string, so 42 becomes "42".
            return packageInfo?.versionCode?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Holds the device id for the process once getDeviceId has found a non-empty value.
     */
    private var mDeviceId: String? = null

    fun getDeviceId(): String {
        // An empty cached value counts as missing, so the lookup repeats on later calls until a
        // non-empty id is stored.
        if (mDeviceId == null || mDeviceId == "") {
            try {
                // getAndroidId substitutes a random UUID when the Android ID is missing, so the
                // advertId fallback runs only when getAndroidId returns "" after an exception.
                mDeviceId = getAndroidId(LDUtil.getApp())
                if (mDeviceId.isNullOrEmpty()) {
                    mDeviceId = LDIdentifiers.advertId
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
        // Returns "" if both sources failed or threw.
        return mDeviceId ?: ""
    }

    @JvmStatic
    fun getAndroidId(context: Context): String {
        try {
            // 获取android唯一id
            var androidId: String? =
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // 如果为空或者0，说明获取失败，生成UUID替代，并去掉连接符
            if (androidId.isNullOrEmpty() || androidId == "0") {
                // A UUID without hyphens is a 32-character hex string; it is created anew on each
                // call and not stored here, so repeated calls give different values.
                androidId = UUID.randomUUID().toString().replace("-", "")
            }
            return androidId
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Any exception from the settings lookup yields an empty string.
            return ""
        }
    }
}
