/*
 * Turns a Retrofit callback for LDResult responses into a single done(success, exception) call. A
 * successful business result gives done(true, null). Failures become LDException values: in
 * onResponse, codes accepted by LDApiCode.isValidCode go through handleSdkException, and other
 * failures are reported through ApiErrorHandler before done runs. Both wrapDone overloads catch
 * and log any Exception thrown by done.
 */
package com.melvitor.sdk.internal

import com.melvitor.sdk.bean.LDResult
import com.melvitor.sdk.net.ApiErrorHandler
import com.melvitor.sdk.net.EventTracker
import com.melvitor.sdk.net.LDApiCode
import com.melvitor.sdk.net.LDApiModel
import com.melvitor.sdk.util.LDLog
import java.net.URLDecoder
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

abstract class LDApiOkCallback<T> : Callback<LDResult<T>>{

    override fun onResponse(call: Call<LDResult<T>>, response: Response<LDResult<T>>) {
        // 请求成功
        if (response.isSuccessful) {
            val result = response.body()
            if (result != null) {
                // 业务结果
                if (result.isSuccess()) {
                    wrapDone(true, null)
                } else {
                    // A missing code becomes -1, and the message is taken from message, then msg,
                    // then an empty string.
                    val errorCode = result.code ?: -1
                    val errorMsg = result.message ?: result.msg ?: ""
                    // Codes that LDApiCode accepts get the global handling; others are also
                    // reported through ApiErrorHandler before done.
                    if (LDApiCode.isValidCode(errorCode)) {
                        // Unlike the else branch, this path reaches done without calling
                        // reportError.
                        handleSdkException(LDException(errorCode, errorMsg))
                    } else {
                        wrapDone(call, LDException(errorCode, errorMsg))
                    }
                }
            } else {
                // A successful HTTP response with a null body fails with no code, so its code
                // stays at the default -1.
                wrapDone(call, LDException("body is null"))
            }
        } else {
            // 请求失败
            wrapDone(call, LDException(HttpException(response)))
        }
    }

    override fun onFailure(call: Call<LDResult<T>>, t: Throwable) {
        // 解析错误信息
       val  ldException = ApiErrorHandler.parseError(call, t)
        // http异常
        if (t is HttpException) {
            // HTTP errors deliver the parsed exception without calling reportError.
            wrapDone(false, ldException)
        }else if (t is LDException) {
            val errorCode = t.errorCode
            // The URL is decoded before the isDataUrl check, so encoded characters compare as
            // plain text.
            val url = URLDecoder.decode(call.request().url.toString(), "UTF-8")
            // data2 地址或无需全局处理的错误码直接分发异常
            if (LDApiModel.isDataUrl(url) || !LDApiCode.isValidCode(errorCode)) {
                // This path hands on the original t rather than the ldException built by
                // parseError.
                wrapDone(false, t)
            } else {
                // Any Exception escaping handleSdkException is logged here instead of reaching
                // Retrofit.
                try {
                    // 全局处理API异常
                    handleSdkException(t)
                } catch (e: Exception) {
                    e.printStackTrace()
                    LDLog.e(
                        "LD_API",
                        "api_ok_callback_sdk_exception_handle_failed",
                        e
                    )
                }
            }
        } else {
            // Any other Throwable receives the exception built by ApiErrorHandler.parseError.
            wrapDone(false, ldException)
        }
    }

    /**
     * 处理sdk异常
     */
    private fun handleSdkException(e: LDException) {
        // The exception is rebuilt from its code and message only, so done does not receive the
        // cause or the subclass type of e.
        val errorCode: Int = e.errorCode
        val errorMsg: String = e.message ?: ""

        // Token expiry first runs the configured onTokenExpired hook, then delivers the error like any
        // other code.
        if (errorCode == LDApiCode.ERROR_TOKEN.code) {
            LDLog.w("LD_API", "api_ok_callback_token_expired")
            // 分发token过期异常
            EventTracker.config?.onTokenExpired?.invoke()
            // 分发异常结果
            wrapDone(false, LDException(errorCode, errorMsg))
        } else {
            wrapDone(false, LDException(errorCode, errorMsg))
        }
    }

    /**
     * 包装 done,防止抛出错误
     *
     * @param success 是否成功
     * @param e       异常信息
     */
    private fun wrapDone(success: Boolean, e: LDException?) {
        try {
            done(success, e)
        } catch (ex: Exception) {
            ex.printStackTrace()
            LDLog.e(
                "LD_API",
                "api_ok_callback_done_failed",
                ex
            )
        }

    }

    /**
     * 包装 done,防止抛出错误
     *
     * @param call 请求回调
     * @param e    异常信息
     */
    private fun wrapDone(call: Call<LDResult<T>>, e: LDException) {
        // reportError runs first inside the same try, so if it throws, done is never called.
        try {
            ApiErrorHandler.reportError(call, e)
            done(false, e)
        } catch (exception: Exception) {
            exception.printStackTrace()
            LDLog.e(
                "LD_API",
                "api_ok_callback_error_dispatch_failed",
                exception
            )
        }

    }

    /**
     * Each callback path ends in at most one call: true and null on success, or false and an
     * exception otherwise.
     */
    abstract fun done(success: Boolean, e: LDException?)

}
