/*
 * Implements LDCache's typed operations by converting values to and from JSON with Gson, leaving
 * storage to the subclass's saveJson and loadJson. The load methods return null when the stored
 * JSON is missing or blank, and also on any exception during loading or parsing.
 */
package com.melvitor.sdk.cache

import com.google.gson.Gson
import com.melvitor.sdk.net.RetrofitManager
import java.lang.reflect.Type

/**
 * 缓存库
 */
abstract class LDCacheWrapper : LDCache() {

    /**
     * ServiceHolder.getInstance is called before getGson, and the Gson it returns is shared by
     * every conversion in this class.
     */
    private val mGson: Gson = run {
        RetrofitManager.ServiceHolder.getInstance()
        RetrofitManager.getGson()
    }

    override fun <T> save(key: String, value: T?) {
        if (value == null) {
            return
        }
        val json = mGson.toJson(value)
        saveJson(key, json)
    }

    override fun <T> load(key: String, validTime: Long, clazz: Class<T>): T? {
        try {
            val json = loadJson(key, validTime)
            if (json.isNullOrBlank()) {
                return null
            }
            return mGson.fromJson(json, clazz)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    override fun <T> saveList(key: String, list: List<T>) {
        // An empty list writes nothing, so a list cached earlier under the same key stays in
        // place.
        if (list.isEmpty()) {
            return
        }
        val json = mGson.toJson(list)
        saveJson(key, json)
    }

    override fun <T> loadList(key: String, validTime: Long, type: Type): T? {
        try {
            val json = loadJson(key, validTime)
            if (json.isNullOrBlank()) {
                return null
            }
            return mGson.fromJson(json, type)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

}
