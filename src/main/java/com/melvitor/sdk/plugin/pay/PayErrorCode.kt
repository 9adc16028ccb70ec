/*
 * Gives each payment failure kind a numeric code, read through code.
 */
package com.melvitor.sdk.plugin.pay

enum class PayErrorCode(val code: Int) {

    ERROR_CODE_ALREADY_PAY(205), // 已支付过

    ERROR_CODE_ORDER_ERROR(9), // 订单错误
    ERROR_CODE_SUBS_PARAM_ERROR(40006), // 订阅参数错误

    ERROR_CODE_ORDER_STATUS_ERROR(40007) // 订单状态错误
}
