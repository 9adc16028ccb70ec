/*
 * Carries the details of a saved order, and its log text hides the purchase token.
 */
package com.melvitor.sdk.plugin.pay

import java.util.Locale

data class LDSaveInfo(
    var uid: String?, // 用户唯一标识id
    var productType: Int?, // 商品类型
    var orderId: String?,
    var otherOrderId: String?,
    var productId: String?,
    var basePlanId: String?,
    var purchaseToken: String? // 查询订单时的token
) {
    /**
     * Replaces the generated data class text; equals and hashCode still include purchaseToken. A
     * null or empty token prints "null", and any other token prints "***".
     */
    override fun toString(): String {
        return String.format(
            Locale.US,
            "uId:%s pType:%s oId:%s otherOId:%s pId:%s bPId:%s pToken:%s",
            uid, productType, orderId, otherOrderId, productId, basePlanId,
            // the purchase token is masked in logs
            if (purchaseToken.isNullOrEmpty()) null else "***"
        )
    }

    fun toSafeLog(): String {
        return toString()
    }
}
