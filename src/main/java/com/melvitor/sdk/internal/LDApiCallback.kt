package com.melvitor.sdk.internal

import com.melvitor.sdk.bean.LDResult
import com.melvitor.sdk.net.ApiErrorHandler
import com.melvitor.sdk.net.EventTracker
import com.melvitor.sdk.net.LDApiCode
import com.melvitor.sdk.util.LDLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Turns every Retrofit outcome into done(data, e): the unwrapped data on success, else the error.
 * An expired token also runs the token-expiry hook of [EventTracker.config].
 */
abstract class LDApiCallback<T> : Callback<LDResult<T>> {

    override fun onResponse(call: Call<LDResult<T>>, response: Response<LDResult<T>>) {
        val result = response.body()
        val error = when {
            !response.isSuccessful -> LDException(HttpException(response))
            result == null -> LDException("body is null")
            result.isSuccess() -> return wrapDone(result.data, null)
            else -> LDException(result.code ?: -1, result.message ?: result.msg ?: "")
        }
        ApiErrorHandler.reportError(call, error)
        if (error.errorCode == LDApiCode.ERROR_TOKEN.code) {
            EventTracker.config?.onTokenExpired?.invoke()
        }
        wrapDone(null, error)
    }

    override fun onFailure(call: Call<LDResult<T>>, t: Throwable) {
        wrapDone(null, ApiErrorHandler.parseError(call, t))
    }

    private fun wrapDone(data: T?, e: LDException?) {
        try {
            done(data, e)
        } catch (ex: Exception) {
            LDLog.e("LD_API", "api_callback_done_failed", ex)
        }
    }

    abstract fun done(result: T?, e: LDException?)
}
