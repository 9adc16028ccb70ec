/*
 * Keeps an in-memory list of saved purchase records that mirrors one persisted LDCache entry.
 * loadCurrentList restores the list from the cache without writing it back. insert and delete copy
 * the list, change the copy and assign it through the currentList setter, which saves a non-empty
 * list and clears the cache key otherwise. query reads only the in-memory list, so records stored
 * in an earlier run are found only after loadCurrentList has been called. A synchronized companion
 * getter hands out one shared instance.
 */
package com.melvitor.sdk.plugin.pay.cache

import com.google.gson.reflect.TypeToken
import com.melvitor.sdk.cache.LDCache
import com.melvitor.sdk.plugin.pay.LDSaveInfo
import com.melvitor.sdk.util.LDLog

class PayCacheHelper : IOperation {
    private var currentListField: List<LDSaveInfo>? = null

    private var currentList: List<LDSaveInfo>?
        get() = currentListField
        set(value) {
            setCurrentList(value, true)
        }

    fun loadCurrentList(): List<LDSaveInfo>? {
        val type = object : TypeToken<List<LDSaveInfo>>() {}.type
        val list = LDCache.instance.loadList<List<LDSaveInfo>>(KEY_PAY_CACHE_INFO,
            Long.MAX_VALUE, type)
        if (list != null && list.isNotEmpty()) {
            // Restored from the cache, so it is not written back
            setCurrentList(list, false)
        }
        return list
    }

    private fun setCurrentList(list: List<LDSaveInfo>?, saveToCache: Boolean) {
        currentListField = list
        if (saveToCache) {
            // A null or empty list clears the key rather than being saved.
            if (!list.isNullOrEmpty()) {
                LDCache.instance.saveList(KEY_PAY_CACHE_INFO, list)
            } else {
                LDCache.instance.clear(KEY_PAY_CACHE_INFO)
            }
        }
    }

    override fun insert(info: LDSaveInfo) {
        // Works on a copy so the previously assigned list object is never changed in place.
        val list = this.currentList?.toMutableList() ?: mutableListOf()
        LDLog.e("PayCacheHelper -> insert before: size=${list.size}")
        list.add(info)
        this.currentList = list
        LDLog.e("PayCacheHelper -> insert after: size=${currentList?.size}, info=${info.toSafeLog()}")
    }

    override fun delete(purchaseToken: String) {
        val list = this.currentList?.toMutableList() ?: mutableListOf()
        if (list.isNotEmpty()) {
            LDLog.e("PayCacheHelper -> delete before: size=${list.size}")
            // Only the first record with a matching token is removed; insert does not check for
            // duplicates, so later copies remain.
            var index: Int? =
                list.indexOfFirst { it.purchaseToken == purchaseToken }.takeIf { it != -1 }
            index?.let {
                list.removeAt(it)
            }
            // The list is reassigned even when no token matched, which saves the same contents to
            // the cache again.
            this.currentList = list
            LDLog.e("PayCacheHelper -> delete after: size=${currentList?.size}")
        }
    }

    override fun query(purchaseToken: String): LDSaveInfo? {
        val list = this.currentList?.toMutableList() ?: mutableListOf()
        return if (list.isNotEmpty()) {
            var index: Int? =
                list.indexOfFirst { it.purchaseToken == purchaseToken }.takeIf { it != -1 }
            if (index != null) {
                list[index]
            } else null
        } else null
    }


    companion object {
        const val KEY_PAY_CACHE_INFO = "KEY_LD_CACHE_PAY_INFO"

        @Volatile
        private var instance: PayCacheHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): PayCacheHelper {
            // The method is synchronized, so concurrent first calls still create only one
            // instance.
            if (instance == null) {
                instance = PayCacheHelper()
            }

            return instance as PayCacheHelper
        }

    }
}
