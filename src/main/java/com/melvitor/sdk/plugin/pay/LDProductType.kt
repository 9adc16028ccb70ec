/*
 * Names the three product kinds, each paired with a store type string and a numeric code.
 */
package com.melvitor.sdk.plugin.pay

enum class LDProductType(val value: String, val code: Int) {
    INAPP_CONSUME("inapp", 1), // 消耗品
    INAPP_NON_CONSUME("inapp", 2), // 非消耗品
    SUBS("subs", 3); // 订阅

    companion object {
        /**
         * Codes 1 and 2 map to the in-app kinds, and any other code, such as 0 or 7, falls back to
         * SUBS.
         */
        fun parseCode(code: Int): LDProductType {
            if (code == INAPP_CONSUME.code) {
                return INAPP_CONSUME
            }
            return if (code == INAPP_NON_CONSUME.code) {
                INAPP_NON_CONSUME
            } else SUBS
        }
    }
}
