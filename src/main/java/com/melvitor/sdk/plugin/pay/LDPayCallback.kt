/*
 * Payment result contract: onSuccess gets the pay mode and data, onError gets an LDException.
 */
package com.melvitor.sdk.plugin.pay

import com.melvitor.sdk.internal.LDException

interface LDPayCallback {

    /**
     * 成功
     */
    fun onSuccess(payMode: PayMode, data: Any?)

    /**
     * 错误
     */
    fun onError(error: LDException)
}
