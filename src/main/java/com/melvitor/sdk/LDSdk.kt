/*
 * A process-wide object that init fills from the app's string resources and the rest of the SDK
 * reads through static getters. init records the application, reads the server, data, key and
 * client-id settings, registers lifecycle callbacks, configures the event tracker, and then
 * registers protocols and starts analytics and push. getApp and getAdjustAdid throw until init has
 * run. Several getters return fixed values rather than settings, such as the pay and push modes,
 * both NONE.
 */
package com.melvitor.sdk

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.melvitor.sdk.net.EventTracker
import com.melvitor.sdk.net.TrackerConfig
import com.melvitor.sdk.plugin.analytics.AnalyticsMode
import com.melvitor.sdk.plugin.analytics.LDAnalytics
import com.melvitor.sdk.plugin.pay.PayMode
import com.melvitor.sdk.plugin.push.LDPushCenter
import com.melvitor.sdk.plugin.push.PushMode
import com.melvitor.sdk.protocol.LDProtocolManager
import com.melvitor.sdk.util.AppLifecycleImpl
import com.melvitor.sdk.util.LDSp
import com.melvitor.sdk.util.ResIdManger
import org.json.JSONObject

/**
 * SDK settings and start-up. The settings are read from the app's string resources.
 */
object LDSdk {

    private const val SDK_VERSION = "1.0.0"

    /**
     * Doubles as the init guard and as the context that getApp returns.
     */
    private var app: Application? = null

    /** Publisher server, from the `ld_server_url` setting. */
    @JvmStatic
    var serverUrl: String? = null

    /** Data server, from the `ld_data_url` setting. */
    @JvmStatic
    var dataUrl: String = "https://sg-data.gameservice.example"

    /**
     * Empty until init, and still empty afterwards when the matching resource is missing.
     */
    private var appKey = ""
    private var googleClientId = ""
    private var vkClientId = ""

    /** Starts the SDK; [onTokenExpired] runs when the server reports the session's token expired. */
    @JvmStatic
    @JvmOverloads
    fun init(application: Application, onTokenExpired: (() -> Unit)? = null) {
        // An identity check: init called again with the same Application returns at once, while a
        // different Application instance would repeat every step below.
        if (app === application) return
        app = application
        // Unlike the settings below, serverUrl is assigned as read, so a missing resource leaves
        // it null.
        serverUrl = ResIdManger.getResString(application, "ld_server_url")
        // A missing ld_data_url keeps the built-in default rather than clearing it.
        ResIdManger.getResString(application, "ld_data_url")?.let { dataUrl = it }
        appKey = ResIdManger.getResString(application, "ld_app_key") ?: ""
        googleClientId = ResIdManger.getResString(application, "ld_google_client_id") ?: ""
        vkClientId = ResIdManger.getResString(application, "ld_vk_client_id") ?: ""
        // Lifecycle callbacks only see activity events that happen after this registration.
        application.registerActivityLifecycleCallbacks(AppLifecycleImpl)
        val tracker = TrackerConfig.Builder().addInterceptor(MiddleTrackEventInterceptor())
        // The expiry hook is set only when one is given; LDSdkManager passes one that logs the
        // current user out.
        onTokenExpired?.let { tracker.setOnTokenExpired(it) }
        EventTracker.config = TrackerConfig(tracker)
        LDProtocolManager.getInstance().registerProtocols(application)
        LDAnalytics.getInstance().init(application, AnalyticsMode.ADJUST)
        // The push mode comes from getCurrentPushMode, fixed at NONE.
        LDPushCenter.init(application, getCurrentPushMode())
    }

    /** The application context; throws before [init]. */
    @JvmStatic
    fun getApp(): Context = app ?: throw IllegalStateException("LDSdk is not initialized")

    @JvmStatic
    fun getPackageId(): String = LDConst.DEFAULT_PUBLISH_APP_ID

    @JvmStatic
    fun getSdkVersion(): String = SDK_VERSION

    @JvmStatic
    fun getChannelId(): String? = null

    @JvmStatic
    fun getAppKey(): String = appKey

    @JvmStatic
    fun getDebugLogEnable(): Boolean = false

    @JvmStatic
    fun getCurrentPayMode(): PayMode = PayMode.NONE

    @JvmStatic
    fun getCurrentPushMode(): PushMode = PushMode.NONE

    @JvmStatic
    fun getGoogleClientId(): String = googleClientId

    @JvmStatic
    fun getVKClientId(): String = vkClientId

    @JvmStatic
    fun getFloatViewEnable(): Boolean = true

    @JvmStatic
    fun getFloatViewWithoutLogin(): Boolean = false

    @JvmStatic
    fun getAdjustFirstOpenToken(): String = ""

    /**
     * Reads the stored value from the SDK's private preferences, giving an empty string when none
     * is stored.
     */
    @JvmStatic
    fun getAdjustAdid(): String =
        LDSp.getInstance(getApp(), LDConst.SP_NAME, Context.MODE_PRIVATE).getString(LDConst.KEY_ADJUST_ADID, "")

    /** Hands the event on to the track module through [EventTracker]. */
    @JvmStatic
    fun trackEvent(event: String, params: Bundle) {
        // Bundle events go through EventTracker, while the JSONObject overload below reaches the
        // track module by name through LDProtocolManager.
        EventTracker.getInstance().trackEvent(event, "", params, null)
    }

    @JvmStatic
    fun trackEvent(event: String, params: JSONObject) {
        // The invoke result is ignored; the event is sent as the track method's arguments.
        LDProtocolManager.getInstance().invokeMethod<Any>("ld_module_track", "track", event, params)
    }
}
