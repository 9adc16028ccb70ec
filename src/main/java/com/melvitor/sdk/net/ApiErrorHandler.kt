package com.melvitor.sdk.net

import com.google.gson.JsonParseException
import com.melvitor.sdk.internal.LDErrorCode
import com.melvitor.sdk.internal.LDException
import com.melvitor.sdk.util.LDLog
import retrofit2.Call
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * Turns request failures into [LDException]s with the SDK's error codes, and logs them.
 */
object ApiErrorHandler {

    @JvmStatic
    fun parseError(call: Call<*>, t: Throwable): LDException {
        val code = when (t) {
            is LDException -> return t
            is HttpException -> LDErrorCode.CODE_HTTP_EXCEPTION
            is SocketTimeoutException -> LDErrorCode.CODE_SOCKET_TIMEOUT_EXCEPTION
            is UnknownHostException -> LDErrorCode.CODE_DNS_RESOLVE_ERROR
            is SSLException -> LDErrorCode.CODE_SSL_EXCEPTION
            is SocketException -> LDErrorCode.CODE_SOCKET_EXCEPTION
            is JsonParseException -> LDErrorCode.CODE_JSON_PARSE_EXCEPTION
            is IOException -> LDErrorCode.CODE_NETWORK_EXCEPTION
            else -> LDErrorCode.CODE_OTHER_EXCEPTION
        }
        val error = LDException(code, t.message ?: t.toString(), t)
        reportError(call, error)
        return error
    }

    @JvmStatic
    fun reportError(call: Call<*>, e: LDException) {
        LDLog.e("LD_API", "${call.request().url} failed: code=${e.errorCode}, message=${e.message}")
    }
}
