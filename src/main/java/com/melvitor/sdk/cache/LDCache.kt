/*
 * Declares typed save and load operations on top of ICache's raw JSON storage, and hands out one
 * shared LDFileCache as the instance. The instance getter uses double-checked locking on the
 * @Volatile field, so the first caller creates the cache and later callers reuse it.
 */
package com.melvitor.sdk.cache

import java.lang.reflect.Type

abstract class LDCache : ICache {

    /**
     * 保存对象的json到缓存
     */
    abstract fun <T> save(key: String, value: T?)

    /**
     * 从缓存加载对象
     */
    abstract fun <T> load(key: String, validTime: Long, clazz: Class<T>): T?

    /**
     * 保存List<T>的json到缓存
     */
    abstract fun <T> saveList(key: String, list: List<T>)

    /**
     * 从缓存加载List<T>
     */
    abstract fun <T> loadList(key: String, validTime: Long, type: Type): T?


    companion object {

        /**
         * 单例对象
         */
        @Volatile
        private var mCache: LDCache? = null

        /**
         * 获取LDCache的单例对象
         */
        @JvmStatic
        val instance: LDCache
            get() {
                if (mCache == null) {
                    synchronized(LDCache::class.java) {
                        if (mCache == null) {
                            mCache = LDFileCache()
                        }
                    }
                }
                // Non-null here because one of the checks above has already assigned mCache.
                return mCache!!
            }
    }
}
