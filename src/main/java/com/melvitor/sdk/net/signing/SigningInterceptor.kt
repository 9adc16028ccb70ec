/*
 * Adds client headers and a signature to each outgoing OkHttp request, except requests whose
 * URL-decoded address passes LDApiModel.isDataUrl, which go on untouched. For POST and PUT, the
 * body is read as text, turned into a string map and re-serialized to JSON. That JSON, the time,
 * the requestId and the deviceId go to the native signer together with the app key. The result is
 * sent as the sign header.
 */
package com.melvitor.sdk.net.signing

import com.melvitor.sdk.LDConst
import com.melvitor.sdk.LDSdk
import com.melvitor.sdk.internal.LDNative
import com.melvitor.sdk.net.LDApiModel
import com.melvitor.sdk.protocol.LDProtocolManager
import com.melvitor.sdk.util.LDDeviceUtils
import com.melvitor.sdk.util.LDLog
import com.melvitor.sdk.util.LDUtil

import java.net.URLDecoder
import java.util.Locale

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import okio.Buffer

class SigningInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request: Request = chain.request()
        val urlString = request.url.toString()
        // isDataUrl is given the decoded form, so an encoded address is tested as plain text.
        val realPath = URLDecoder.decode(urlString, "UTF-8")
        // 如果是：data2路径，不需要签名
        if (LDApiModel.isDataUrl(realPath)) { //无头文件 和 sign签名
            // The original request is passed on, with no headers and no sign.
            return chain.proceed(chain.request())
        }
        // 否则走签名
        val language = Locale.getDefault().language

        val requestBuilder = request.newBuilder()
        // requestId, deviceId and time are each taken once, so the values sent in the headers are
        // the same ones given to assembleSign.
        val requestId = LDUtil.genUUID()
        val deviceId = LDDeviceUtils.getDeviceId()
        val time = System.currentTimeMillis().toString()
        requestBuilder.addHeader("packageId", LDSdk.getPackageId())
            .addHeader("sdkVersion", LDSdk.getSdkVersion())
            .addHeader("clientVersion", LDDeviceUtils.appVersionName)
            .addHeader("deviceId", deviceId)
        requestBuilder.addHeader("language", language)
            .addHeader("client", LDConst.DEFAULT_SDK_CLIENT)
            .addHeader("timeZone", LDDeviceUtils.timeZoneOffset)
            .addHeader("requestId", requestId)
            .addHeader("time", time)

        // channel_id is added only when the channel id is non-null and non-empty.
        LDSdk.getChannelId()?.let { // 渠道id
            if (it.isNotEmpty()) {
                requestBuilder.addHeader("channel_id", it)
            }
        }
        (LDProtocolManager.getInstance().invokeMethod("ld_module_game", "getUserToken") as String?)?.let { // token
            if (it.isNotEmpty()) {
                requestBuilder.addHeader("sdk_token", it)
            }
        }
        // Only POST and PUT bodies are signed; other methods sign an empty params string.
        val signsBody: Boolean = request.method == "POST" ||
                request.method == "PUT"
        var params: Map<String, String>? = null
        if (signsBody && request.body != null) {
            val buffer = Buffer()
            // Copies the body bytes into a local buffer so they can be read as UTF-8 text.
            request.body!!.writeTo(buffer)
            params = LDUtil.toStringMap(buffer.readUtf8())
        }

        // A null or empty map gives "", so a GET and a POST with an empty body sign the same
        // params value.
        val paramsJson: String = if (params != null && params.isNotEmpty()) {
            LDUtil.toJson(params)
        } else {
            ""
        }
        val sign: String? = assembleSign(paramsJson, time, requestId, deviceId)
        sign?.let {
            requestBuilder.addHeader("sign", it)
        }

        request = requestBuilder.build()

        return chain.proceed(request)
    }

    /**
     * Returns null and logs when the app key is empty; otherwise returns the native encrypt5
     * result over the four values plus the key.
     */
    private fun assembleSign(
        params: String,
        time: String,
        requestId: String,
        deviceId: String,
    ): String? {
        val key: String = LDSdk.getAppKey()
        if (key.isEmpty()) {
            LDLog.e("assembleSign -> key is null")
        } else {
            return LDNative.encrypt5(params, time, requestId, deviceId, key)
        }
        return null
    }

}
