/*
 * An immutable record of one payment's details. Only appUserId and appGoodsId are required. The
 * platform ids, quality, order ids, error, remark and pay mode all default to null, so callers
 * name only the fields they have.
 */
package com.melvitor.sdk.plugin.pay

import com.melvitor.sdk.internal.LDException

data class LDPayEvent(

    /**
     * # 游戏用户Id
     */
    val appUserId: String,

    /**
     * # 平台用户
     */
    val platformUserId: String? = null,

    /**
     * # 游戏商品Id
     */
    val appGoodsId: String,

    /**
     * # 平台商品 id
     */
    val platformGoodsId: String? = null,

    /**
     * # 商品质量
     */
    val goodsQuality: Int? = null,

    /**
     * # 游戏订单Id
     */
    val appOrderId: String? = null,

    /**
     * # 平台订单Id
     */
    val platformOrderId: String? = null,

    /**
     * # 错误信息
     */
    val error: LDException? = null,

    /**
     * # 备注
     */
    val remark: String? = null,

    /**
     * # 支付方式
     */
    val payMode: PayMode? = null
)
