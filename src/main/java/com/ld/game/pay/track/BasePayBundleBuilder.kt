/*
 * Builds the Android Bundle parameters for each payment tracking event: checkout, pay request, pay
 * callback, verification notify, order reissue and repair notify. Each public create method maps
 * its source object into named arguments of buildCommonBundle, then adds one success flag that
 * depends only on whether an error was passed. The user ids are not arguments. They live in two
 * fields that setUserInfo fills and buildCommonBundle reads, so setUserInfo must be called before
 * each create call or the previous event's ids are reused.
 */
package com.ld.game.pay.track

import android.os.Bundle
import com.ld.game.pay.LDPayVersion
import com.melvitor.sdk.internal.LDException
import com.melvitor.sdk.plugin.pay.LDPayEvent
import com.melvitor.sdk.plugin.pay.LDPayInfo
import com.melvitor.sdk.plugin.pay.LDPurchase
import com.melvitor.sdk.plugin.pay.LDSaveInfo
import com.melvitor.sdk.plugin.pay.PayMode

internal abstract class BasePayBundleBuilder {

    /**
     * These ids are shared with buildCommonBundle and kept until the next setUserInfo call. A null
     * here becomes an empty app_uid and an omitted platform_uid.
     */
    private var appUserId: String? = null
    private var platformUserId: String? = null

    fun setUserInfo(appUserId: String?, platformUserId: String?) {
        this.appUserId = appUserId
        this.platformUserId = platformUserId
    }

    /**
     * 用户点击下单
     */
    fun createOrderCheckOut(event: LDPayEvent): Bundle {
        // A missing payMode falls back to GOOGLE, and the error detail joins message and cause
        // through formatErrorDetail.
        return buildCommonBundle(
            payMode = event.payMode ?: PayMode.GOOGLE,
            appGoodsId = event.appGoodsId,
            platformGoodsId = event.platformGoodsId,
            appOrderId = event.appOrderId,
            orderId = event.platformOrderId,
            quantity = event.goodsQuality,
            failureReasonsCode = event.error?.code,
            failureReasonsDetail = event.error?.formatErrorDetail(),
            remark = event.remark
        ).apply {
            // Success here means only that no error was attached; the event's order ids are not
            // checked.
            putBoolean("checkout_success", event.error == null)
        }
    }

    /**
     * Combines message and cause text. A message "m" with a non-null cause c gives "m , " followed
     * by c.toString(), and with no cause it gives "m". With no message it gives only the cause
     * text, and it returns null when both are null.
     */
    private fun LDException.formatErrorDetail(): String? {
        val appendix = cause?.toString()
        return if (message == null) appendix else {
            if (appendix == null) message else "$message , $appendix"
        }
    }

    /**
     * 发起支付
     */
    fun createPayRequest(info: LDPayInfo, error: LDException?): Bundle {
        // Unlike checkout and notify, this reports only error.message, so the cause is dropped. A
        // null appProductId is sent as an empty app_goods_id rather than being left out, and
        // ipa_goods_id comes from info.productId.
        return buildCommonBundle(
            payMode = info.payMode,
            appGoodsId = info.appProductId ?: "",
            platformGoodsId = info.platformProductId,
            appOrderId = info.appOrderId,
            orderId = info.orderId,
            ipaGoodsId = info.productId,
            ipaBasePlanId = info.basePlanId,
            failureReasonsCode = error?.code,
            failureReasonsDetail = error?.message,
        ).apply {
            putBoolean("request_success", error == null)
        }
    }

    /**
     * 收到支付回调
     */
    fun createPayCallback(
        info: LDPayInfo?,
        purchase: LDPurchase?,
        error: LDException?,
    ): Bundle {
        // A null info or purchase is tolerated: the mode falls back to GOOGLE, app_goods_id
        // becomes an empty string and the other fields are omitted. The store product id is the
        // first entry of purchase.products, and the purchase token is sent as transaction_id.
        return buildCommonBundle(
            payMode = info?.payMode ?: PayMode.GOOGLE,
            appGoodsId = info?.appProductId ?: "",
            platformGoodsId = info?.platformProductId,
            appOrderId = info?.appOrderId,
            orderId = info?.orderId,
            quantity = purchase?.quantity,
            ipaGoodsId = purchase?.products?.firstOrNull(),
            ipaBasePlanId = info?.basePlanId,
            ipaTransactionId = purchase?.purchaseToken,
            failureReasonsCode = error?.code,
            failureReasonsDetail = error?.message,
        ).apply {
            putBoolean("pay_success", error == null)
        }
    }

    /**
     * 向后台提交验单请求之后
     */
    fun createPayNotify(
        info: LDPayInfo,
        purchase: LDPurchase?,
        error: LDException?,
    ): Bundle {
        // Uses the same field mapping as the callback, but info is required here and the error
        // detail includes the cause through formatErrorDetail.
        return buildCommonBundle(
            payMode = info.payMode,
            appGoodsId = info.appProductId ?: "",
            platformGoodsId = info.platformProductId,
            appOrderId = info.appOrderId,
            orderId = info.orderId,
            quantity = purchase?.quantity,
            ipaGoodsId = purchase?.products?.firstOrNull(),
            ipaBasePlanId = info.basePlanId,
            ipaTransactionId = purchase?.purchaseToken,
            failureReasonsCode = error?.code,
            failureReasonsDetail = error?.formatErrorDetail(),
        ).apply {
            putBoolean("notify_success", error == null)
        }
    }

    /**
     * 当检测到掉单需补发订单时
     */
    fun createOrderReissue(info: LDSaveInfo): Bundle {
        // Only saved purchase data is available, so the app-side ids are passed as null and
        // omitted. The mode is fixed to GOOGLE and quantity to 1, and no success flag is added.
        return buildCommonBundle(
            payMode = PayMode.GOOGLE,
            appGoodsId = null,
            platformGoodsId = null,
            appOrderId = null,
            orderId = info.orderId,
            quantity = 1,//一定是1？
            ipaGoodsId = info.productId,
            ipaBasePlanId = info.basePlanId,
            ipaTransactionId = info.purchaseToken,
        )
    }

    /**
     * 补发完毕后向后台提交验单请求之后
     */
    fun createRepairNotify(
        info: LDSaveInfo,
        error: LDException?,
    ): Bundle {
        // Uses the same fields as createOrderReissue and adds error details plus the
        // notify_success flag, under the same key that createPayNotify uses.
        return buildCommonBundle(
            payMode = PayMode.GOOGLE,
            appGoodsId = null,
            platformGoodsId = null,
            appOrderId = null,
            orderId = info.orderId,
            quantity = 1,//一定是1？
            ipaGoodsId = info.productId,
            ipaBasePlanId = info.basePlanId,
            ipaTransactionId = info.purchaseToken,
            failureReasonsCode = error?.code,
            failureReasonsDetail = error?.formatErrorDetail(),
        ).apply {
            putBoolean("notify_success", error == null)
        }
    }

    private fun buildCommonBundle(
        payMode: PayMode,
        appGoodsId: String? = null,
        platformGoodsId: String? = null,
        appOrderId: String? = null,
        orderId: String? = null,
        quantity: Int? = null,
        ipaGoodsId: String? = null,
        ipaBasePlanId: String? = null,
        ipaTransactionId: String? = null,
        failureReasonsCode: Int? = null,
        failureReasonsDetail: String? = null,
        remark: String? = null,
    ): Bundle {
        // Five keys are always written: app_uid, goods_quantity, pay_channel, pay_type and
        // pay_sdk_version. Every other key is written only when its argument is non-null, so an
        // absent key means the value was unknown. For example, a callback with no purchase has
        // goods_quantity 1 and no transaction_id.
        return Bundle().apply {
            putString("app_uid", appUserId ?: "")
            putInt("goods_quantity", quantity ?: 1)
            putString("pay_channel", payMode.value)
            // pay_type is "130" for GOOGLE and "132-GLOBAL" for any other mode.
            if (payMode == PayMode.GOOGLE) {
                putString("pay_type", "130")
            } else {
                putString("pay_type", "132-GLOBAL")
            }
            putString("pay_sdk_version", LDPayVersion.BUILD)
            platformUserId?.let {
                putString("platform_uid", it)
            }
            appGoodsId?.let {
                putString("app_goods_id", it)
            }
            platformGoodsId?.let {
                putString("platform_goods_id", it)
            }
            appOrderId?.let {
                putString("app_order_id", it)
            }
            orderId?.let {
                putString("platform_order_id", it)
            }
            ipaGoodsId?.let {
                putString("ipa_goods_id", it)
            }
            ipaBasePlanId?.let {
                putString("ipa_base_plan_id", it)
            }
            ipaTransactionId?.let {
                putString("transaction_id", it)
            }
            failureReasonsCode?.let {
                putInt("failure_reasons_code", it)
            }
            failureReasonsDetail?.let {
                putString("failure_reasons_detail", it)
            }
            remark?.let {
                putString("remark", it)
            }
        }
    }

}
