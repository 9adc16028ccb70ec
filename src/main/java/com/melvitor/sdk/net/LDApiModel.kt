/*
 * Caches one service object per base URL for an API interface chosen by the subclass, built
 * through RetrofitManager. publishService targets the configured server or a fallback host,
 * dataService targets LDSdk.dataUrl, and clear empties the cache.
 */
package com.melvitor.sdk.net

import com.melvitor.sdk.LDSdk
import java.util.concurrent.ConcurrentHashMap

abstract class LDApiModel<T> {
    protected abstract val apiClass: Class<T>

    private val defaultMap = ConcurrentHashMap<String, T>()

    val publishService: T
        get() = getApiService(getApiUrl())
    val dataService: T
        get() = getApiService(LDSdk.dataUrl)

    @Suppress("UNCHECKED_CAST")
    fun getApiService(url: String): T {
        val cache = defaultMap[url]
        if (cache == null) {
            val service = RetrofitManager.getInstance().getService(url, apiClass) as T
            // If another thread stored a service for this URL first, putIfAbsent returns that one,
            // so all callers share one instance per URL.
            return defaultMap.putIfAbsent(url, service) ?: service
        }
        return cache
    }

    fun clear() {
        defaultMap.clear()
    }

    companion object {
        // Falls back to the default publish host when no usable server URL is configured
        @JvmStatic
        fun getApiUrl(): String {
            val serverUrl = LDSdk.serverUrl
            // A value of " NULL " counts as unset, while " abc " returns "abc".
            return if (serverUrl.isNullOrEmpty() || serverUrl.trim().isEmpty() || serverUrl.trim()
                    .equals("null", ignoreCase = true)
            ) {
                "https://publish.gameservice.example"
            } else {
                serverUrl.trim()
            }
        }

        @JvmStatic
        fun isDataUrl(url: String): Boolean {
            return url.contains(LDSdk.dataUrl)
        }
    }
}
