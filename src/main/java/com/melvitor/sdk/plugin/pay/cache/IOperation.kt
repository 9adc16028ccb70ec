/*
 * Stores, removes and looks up saved purchase records by their purchase token.
 */
package com.melvitor.sdk.plugin.pay.cache

import com.melvitor.sdk.plugin.pay.LDSaveInfo

interface IOperation {
    fun insert(info: LDSaveInfo)
    fun delete(purchaseToken: String)

    fun query(purchaseToken: String) : LDSaveInfo?
}
