package com.melvitor.sdk.util

import com.melvitor.sdk.LDConst
import com.melvitor.sdk.LDSdk
import java.io.File

/**
 * One file a key in the app's cache folder.
 */
object LDFileCacheUtils {

    private val cacheDir: File
        get() = File(LDSdk.getApp().cacheDir, LDConst.DEFAULT_CACHE_DIR_NAME)

    @JvmStatic
    fun saveToCache(key: String, json: String) {
        try {
            LDFileUtils.writeStringToFile(File(cacheDir, key), json, Charsets.UTF_8)
        } catch (e: Exception) {
            LDLog.e(e)
        }
    }

    /** The cached text, or null when missing or older than [validTime] milliseconds. */
    @JvmStatic
    fun loadJsonFromCache(key: String, validTime: Long): String? {
        val file = File(cacheDir, key)
        if (!file.exists() || System.currentTimeMillis() - file.lastModified() > validTime) {
            return null
        }
        return try {
            LDFileUtils.readFileToString(file, Charsets.UTF_8)
        } catch (e: Exception) {
            LDLog.e(e)
            null
        }
    }

    @JvmStatic
    fun clearCache(key: String) {
        LDFileUtils.deleteQuietly(File(cacheDir, key))
    }

    @JvmStatic
    fun clearCacheDir() {
        LDFileUtils.deleteQuietly(cacheDir)
    }
}
