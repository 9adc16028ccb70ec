/*
 * Holds the pay module's version string as a compile-time constant.
 */
package com.ld.game.pay

object LDPayVersion {
    /**
     * 支付模块版本号
     */
    const val BUILD = "1.1.4"
}
