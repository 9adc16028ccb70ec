package com.melvitor.sdk.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.melvitor.sdk.LDSdk
import com.melvitor.sdk.net.RetrofitManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.security.MessageDigest
import java.util.UUID

object LDUtil {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Runs the block now when on the main thread, else posts it there. */
    @JvmStatic
    fun runMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }

    @JvmStatic
    fun toast(msg: String?) {
        if (msg.isNullOrEmpty()) return
        runMain { Toast.makeText(getApp(), msg, Toast.LENGTH_SHORT).show() }
    }

    @JvmStatic
    fun getApp(): Context = LDSdk.getApp()

    @JvmStatic
    fun getTopActivity(): Activity? = AppLifecycleImpl.topActivity

    @JvmStatic
    fun isGooglePlayServicesAvailable(context: Context): Boolean = try {
        context.packageManager.getPackageInfo("com.google.android.gms", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    @JvmStatic
    fun dip2px(dp: Float): Int = LDDeviceUtils.dp2px(dp)

    @JvmStatic
    fun dip2px(dp: Int): Int = dip2px(dp.toFloat())

    @JvmStatic
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    @JvmStatic
    fun genUUID(): String = UUID.randomUUID().toString()

    @JvmStatic
    fun toJson(value: Any?): String = RetrofitManager.getGson().toJson(value)

    /** A JSON request body. */
    @JvmStatic
    fun toRequestBody(params: Map<String, *>): RequestBody =
        toJson(params).toRequestBody("application/json; charset=utf-8".toMediaType())

    /** The top-level fields of a JSON object as strings, or null when the text is no JSON object. */
    @JvmStatic
    fun toStringMap(json: String): Map<String, String>? = try {
        JsonParser.parseString(json).asJsonObject.entrySet().associate { (key, value) ->
            key to if (value.isJsonPrimitive) value.asString else value.toString()
        }
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun <T> toBeanList(json: String, clazz: Class<T>): List<T> =
        RetrofitManager.getGson().fromJson<List<T>>(json, TypeToken.getParameterized(List::class.java, clazz).type)
            ?: emptyList()
}
