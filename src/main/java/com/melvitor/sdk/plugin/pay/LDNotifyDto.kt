/*
 * A mutable holder that pairs a payment channel with an order id.
 */
package com.melvitor.sdk.plugin.pay

data class LDNotifyDto(
    var channel: String,
    var orderId: String
)
