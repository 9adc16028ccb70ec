/*
 * Stores JSON entries through LDFileCacheUtils, naming each entry by the MD5 of its key, and
 * clearAll empties the whole cache directory.
 */
package com.melvitor.sdk.cache

import com.melvitor.sdk.util.LDFileCacheUtils
import com.melvitor.sdk.util.LDUtil

/**
 * 缓存文件实现
 */
class LDFileCache : LDCacheWrapper() {

    /**
     * 保存对象的json到缓存
     */
    override fun saveJson(key: String, json: String) {
        // A blank key or blank JSON is ignored, leaving any existing entry unchanged.
        if (key.isBlank() || json.isBlank()) {
            return
        }
        LDFileCacheUtils.saveToCache(LDUtil.md5(key), json)
    }

    /**
     * 加载对象的json,key为空时返回空字符串
     */
    override fun loadJson(key: String, time: Long): String? {
        if (key.isBlank()) {
            return ""
        }
        // The time argument is passed on unchanged to the cache lookup.
        return LDFileCacheUtils.loadJsonFromCache(LDUtil.md5(key), time)
    }

    /**
     * 清理缓存
     */
    override fun clear(key: String) {
        LDFileCacheUtils.clearCache(LDUtil.md5(key))
    }

    /**
     * 清理所有缓存
     */
    override fun clearAll() {
        LDFileCacheUtils.clearCacheDir()
    }
}
