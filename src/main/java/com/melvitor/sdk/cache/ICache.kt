package com.melvitor.sdk.cache

/**
 * 缓存接口
 */
interface ICache {
    /**
     *保存对象的json到缓存
     */
    fun saveJson(key: String, json: String)

    /**
     * 加载对象的json
     */
    fun loadJson(key: String, time: Long): String?

    /**
     * 清理缓存
     */
    fun clear(key: String)

    /**
     * 清理所有缓存
     */
    fun clearAll()
}
