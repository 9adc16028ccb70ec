/*
 * Holds the parameters of one payment request and can only be created through its nested builders,
 * because the constructor is private. DefaultBuilder collects the ids, amount, currency and client
 * pass-through fields, and its build copies them into a new LDPayInfo. ProductSubsBuilder fixes
 * the product type to SUBS and adds the renewal fields. toString prints every field under
 * Locale.US with the old purchase token masked, and toSafeLog returns that same text.
 */
package com.melvitor.sdk.plugin.pay

import java.util.Locale

/**
 * productId and payMode stay writable after build, while userId, orderId and productType are fixed
 * once built.
 */
class LDPayInfo private constructor(
    val userId: String,
    val orderId: String,
    var productId: String,
    val productType: LDProductType, // 商品类型 值范围(1,3)
    var payMode: PayMode // 支付方式
) {
    /**
     * Kept as text such as "0.99" and never parsed or checked here.
     */
    var amount // 支付金额 订单金额例如 0.99
            : String? = null

    var payCurrency // 支付货币币种(例如：USD)
            : String? = null

    var oldPurchaseToken // 旧订单token
            : String? = null

    /**
     * Stays null unless the info came from ProductSubsBuilder with setReplaceModel called.
     */
    var replacementMode // 续期订单类型  replacement_mode
            : Int? = null

    var externalTransactionId // 外部id
            : String? = null

    var basePlanId // base_plan_id 基本订阅计划的唯一标识符
            : String? = null

    // 是否调用成功/失败回调
    var callNotify = true

    // Google 是否查询商品信息
    var useQueryProductDetails = true

    // 以下字段为客户端透传字段
    var platformUserId: String? = null
    var appOrderId: String? = null
    var platformProductId: String? = null
    var appProductId: String? = null

    /**
     * Open so ProductSubsBuilder can reuse its fields and setters. It never sets callNotify, so
     * infos it builds keep LDPayInfo's default of true.
     */
    open class DefaultBuilder(
        val userId: String,
        val orderId: String,
        val productId: String,
        val productType: LDProductType, // 商品类型 值范围(1,3)
        val payMode: PayMode // 支付方式
    ) {
        var amount: String? = null
        var payCurrency: String? = null
        /**
         * Private, so ProductSubsBuilder keeps a separate copy of this flag.
         */
        private var useQueryProductDetails = true

        //  string 平台用户id 可为空
        var platformUserId: String? = null

        //  string app订单id 可为空
        var appOrderId: String? = null

        //  string 平台商品id 可为空
        var platformProductId: String? = null

        //  string app商品id 可为空
        var appProductId: String? = null

        /**
         * Like the other shared setters, it returns this typed as DefaultBuilder. In a
         * ProductSubsBuilder chain, the subscription setters therefore have to come before these.
         */
        fun setPlatformUserId(platformUserId: String): DefaultBuilder {
            this.platformUserId = platformUserId
            return this
        }

        fun setAppOrderId(appOrderId: String): DefaultBuilder {
            this.appOrderId = appOrderId
            return this
        }

        fun setPlatformProductId(platformProductId: String): DefaultBuilder {
            this.platformProductId = platformProductId
            return this
        }

        fun setAppProductId(appProductId: String): DefaultBuilder {
            this.appProductId = appProductId
            return this
        }

        fun setAmount(amount: String): DefaultBuilder {
            this.amount = amount
            return this
        }

        fun setPayCurrency(payCurrency: String): DefaultBuilder {
            this.payCurrency = payCurrency
            return this
        }

        open fun setUseQueryProductDetails(useQueryProductDetails: Boolean): DefaultBuilder {
            this.useQueryProductDetails = useQueryProductDetails
            return this
        }

        /**
         * Creates a fresh LDPayInfo on every call, so one builder can produce several infos. The
         * subscription fields stay null.
         */
        open fun build(): LDPayInfo {
            val payInfo = LDPayInfo(this.userId, this.orderId, this.productId, this.productType, this.payMode)
            payInfo.amount = this.amount
            payInfo.payCurrency = this.payCurrency
            payInfo.useQueryProductDetails = this.useQueryProductDetails

            payInfo.platformUserId = this.platformUserId
            payInfo.appOrderId = this.appOrderId
            payInfo.platformProductId = this.platformProductId
            payInfo.appProductId = this.appProductId
            payInfo.payMode = this.payMode
            return payInfo
        }
    }

    /**
     * The product type is always SUBS here, whatever the caller wants.
     */
    class ProductSubsBuilder(
        userId: String,
        orderId: String,
        productId: String,
        payMode: PayMode
    ) : DefaultBuilder(userId, orderId, productId, LDProductType.SUBS, payMode) {
        private var oldPurchaseToken // 旧订单token
                : String? = null
        private var replacementMode // 续期订单类型  replacement_mode
                : Int? = null
        private var externalTransactionId // 外部id
                : String? = null
        private var basePlanId // base_plan_id 基本订阅计划的唯一标识符
                : String? = null

        // 是否调用成功/失败回调
        private var callNotify = false

        // Google 是否查询商品信息
        private var useQueryProductDetails = true

        fun setBasePlanId(basePlanId: String): ProductSubsBuilder {
            this.basePlanId = basePlanId
            return this
        }

        /**
         * Takes null, so a token set earlier can be cleared before build.
         */
        fun setOldPurchaseToken(oldPurchaseToken: String?): ProductSubsBuilder {
            this.oldPurchaseToken = oldPurchaseToken
            return this
        }

        /**
         * The Int is stored as given, with no range check.
         */
        fun setReplaceModel(replacementMode: Int): ProductSubsBuilder {
            this.replacementMode = replacementMode
            return this
        }

        fun setExternalTransactionId(externalTransactionId: String?): ProductSubsBuilder {
            this.externalTransactionId = externalTransactionId
            return this
        }

        /**
         * callNotify starts false in this builder, unlike LDPayInfo's default of true.
         * Subscription infos carry false unless this is called with true.
         */
        fun setCallNotify(callNotify: Boolean): ProductSubsBuilder {
            this.callNotify = callNotify
            return this
        }

        /**
         * Writes this class's own private flag, which its build reads. The parent's copy is left
         * untouched.
         */
        override fun setUseQueryProductDetails(useQueryProductDetails: Boolean): ProductSubsBuilder {
            this.useQueryProductDetails = useQueryProductDetails
            return this
        }


        /**
         * Builds from scratch rather than calling super.build. Any field added to DefaultBuilder
         * must also be copied here, or subscription infos will leave it at its default.
         */
        override fun build(): LDPayInfo {
            val payInfo: LDPayInfo = LDPayInfo( this.userId, this.orderId, this.productId, this.productType, this.payMode
            )

            payInfo.basePlanId = this.basePlanId
            payInfo.oldPurchaseToken = this.oldPurchaseToken
            payInfo.replacementMode = this.replacementMode
            payInfo.externalTransactionId = this.externalTransactionId
            payInfo.callNotify = this.callNotify
            payInfo.amount = this.amount
            payInfo.payCurrency = this.payCurrency
            payInfo.useQueryProductDetails = this.useQueryProductDetails

            payInfo.platformUserId = this.platformUserId
            payInfo.appOrderId = this.appOrderId
            payInfo.platformProductId = this.platformProductId
            payInfo.appProductId = this.appProductId
            return payInfo
        }
    }

    /**
     * Arguments fill the %s slots by position, so their order must match the format text, and null
     * fields print as "null". For example, an oldPurchaseToken of "" prints "null", while "abc"
     * prints "***".
     */
    override fun toString(): String {
        return String.format(
            Locale.US,
            "uId:%s oId:%s pId:%s pType:%s " +
                    "basePlanId:%s useDetails:%s " +
                    "platformUserId:%s appOId:%s pProductId:%s appPId:%s " +
                    "callNotify:%s " +
                    "amount:%s pCurrency:%s oldPToken:%s " +
                    "exTransactionId:%s replacementMode:%s " +
                    "payMode:%s ",

            userId, orderId, productId, productType,
            basePlanId, useQueryProductDetails,
            platformUserId, appOrderId, platformProductId, appProductId,
            callNotify,
            amount, payCurrency,
            // the purchase token is masked in logs
            if (oldPurchaseToken.isNullOrEmpty()) null else "***",
            externalTransactionId, replacementMode,
            payMode
        )
    }

    /**
     * Returns exactly toString, which already hides the old purchase token.
     */
    fun toSafeLog(): String {
        return toString()
    }

}
