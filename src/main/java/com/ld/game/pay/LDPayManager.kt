/*
 * Reports a completed purchase to the server through PayModel and retries failures that are not
 * final, with a process-wide instance from getInstance. notifyPayAllowRetry checks the product id
 * and token, then sends the notify. On error it hands off to handleNotifyError, which either ends
 * the flow or raises the retry counter and calls notifyPayAllowRetry again. The counter belongs to
 * the instance, so overlapping notify flows on the singleton share one count and reset each other.
 */
package com.ld.game.pay

import com.ld.game.model.PayModel
import com.melvitor.sdk.internal.LDException
import com.melvitor.sdk.internal.LDQueryCallback
import com.melvitor.sdk.internal.LDValidate
import com.melvitor.sdk.plugin.pay.LDNotifyDto
import com.melvitor.sdk.plugin.pay.LDProductType
import com.melvitor.sdk.plugin.pay.LDSaveInfo
import com.melvitor.sdk.plugin.pay.PayErrorCode
import com.melvitor.sdk.util.LDLog

class LDPayManager(private val payModel: PayModel) {

    /**
     * 重试次数
     */
    @Volatile
    private var mReportRetryCount: Int = 1

    /**
     * 支付成功，同步支付状态
     * @param info LDSaveInfo 同步的信息
     * @param callback LDQueryCallback<LDNotifyDto>? 回调
     */
    private fun googleNotify(info: LDSaveInfo, callback: LDQueryCallback<LDNotifyDto>?) {
        payModel.notify(info, callback)
    }

    /**
     * 调用回调返回参数
     * @param allowRetryCount Int 最大重试次数
     * @param info LDSaveInfo 补单参数
     * @param callback LDQueryCallback<LDNotifyDto>? 调用回调返回参数
     * @param e LDException? 外部传入的异常
     * @param userCallback LDQueryCallback<LDNotifyDto>? 内部回调
     */
    fun notifyPayAllowRetry(
            allowRetryCount: Int,
            info: LDSaveInfo,
            callback: LDQueryCallback<LDNotifyDto>?,
            e: LDException? = null,
            userCallback: LDQueryCallback<LDNotifyDto>?) {
        if (!LDValidate.notNullOrEmpty(info.productId, "productId", callback)) return
        if (!LDValidate.notNullOrEmpty(info.purchaseToken, "purchaseToken", callback)) return

        LDLog.e("notifyPayAllowRetry -> start count = $mReportRetryCount")
        // With allowRetryCount 2, notifies run at counts 1 and 2. The third call sees 3 > 2,
        // resets the counter and reports the last error e. With allowRetryCount 0, the first call
        // sends no notify and reports done(null, null).
        if (mReportRetryCount > allowRetryCount) {

            resetRetryCount()
            callback?.done(null, e)

            return
        }
        googleNotify(info, object : LDQueryCallback<LDNotifyDto> {
            override fun done(payInfo: LDNotifyDto?, e: LDException?) {
                // userCallback hears the raw result of every attempt, including failures that will
                // be retried. callback hears only the final outcome.
                userCallback?.done(payInfo, e)
                if (e == null) {
                    resetRetryCount()
                    LDLog.e("notifyPayAllowRetry success")
                    callback?.done(payInfo, null)
                } else {
                    handleNotifyError(e, payInfo, callback, allowRetryCount, info, userCallback)
                }
            }
        })
    }

    fun supplement(
            developerPayload: String,
            productType: LDProductType,
            purchaseTokens: MutableList<String>,
            callback: LDQueryCallback<Boolean>?,
            userId: String?) {
        payModel.supplement(developerPayload, productType, purchaseTokens, callback, userId)
    }

    /**
     * 重置重试次数
     */
    private fun resetRetryCount() {
        mReportRetryCount = 1
    }

    /**
     * 处理错误
     */
    private fun handleNotifyError(
            e: LDException,
            payInfo: LDNotifyDto?,
            callback: LDQueryCallback<LDNotifyDto>?,
            allowRetryCount: Int,
            info: LDSaveInfo,
            userCallback: LDQueryCallback<LDNotifyDto>?) {
        val code = e.code
        // 订阅无效，订单无效
        if (code == PayErrorCode.ERROR_CODE_SUBS_PARAM_ERROR.code
                || code == PayErrorCode.ERROR_CODE_ORDER_STATUS_ERROR.code) {
            resetRetryCount()
            LDLog.e("notifyPayAllowRetry success (code = $code)")
            callback?.done(payInfo, null)
        } else if (code == PayErrorCode.ERROR_CODE_ALREADY_PAY.code
                || code == PayErrorCode.ERROR_CODE_ORDER_ERROR.code) { //已支付,订单号错误
            LDLog.e("notifyPayAllowRetry pay failed: (code = $code)")
            resetRetryCount()
            callback?.done(null, e)
        } else {
            LDLog.e("notifyPayAllowRetry pay failed: $e")

            // The retry starts from inside the notify callback, and the count check at the top of
            // notifyPayAllowRetry ends the chain.
            mReportRetryCount++
            notifyPayAllowRetry(allowRetryCount, info, callback, e, userCallback) //都是其他错误 重试
        }
    }

    companion object {
        @Volatile
        private var instance: LDPayManager? = null

        /**
         * [LDPayManager] 内部支持多线程[synchronized]
         * @return LDPayManager 单例
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): LDPayManager {
            // The method is synchronized, so concurrent first calls create only one instance,
            // backed by a new PayModel.
            return instance ?: LDPayManager(PayModel()).also { instance = it }
        }
    }

}
