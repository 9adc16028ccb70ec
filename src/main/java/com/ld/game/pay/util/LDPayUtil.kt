/*
 * Guards pay arguments: a null or empty value goes to the callback as an LDException, and false is
 * returned.
 */
package com.ld.game.pay.util

import com.melvitor.sdk.internal.LDException
import com.melvitor.sdk.plugin.pay.LDPayCallback
import com.melvitor.sdk.util.LDUtil

object LDPayUtil {

    @JvmStatic
    fun checkNullOrEmpty(value: Any?, name: String, callback: LDPayCallback?): Boolean {
        // Only String and List count as empty; any other type passes unless it is null.
        if ((value is String && value.isEmpty()) || (value is List<*> && value.isEmpty()) || value == null) {
            LDUtil.runMain {
                callback?.onError(LDException("Argument '$name' cannot be null or empty"))
            }
            return false
        }
        return true
    }

}
