/*
 * Holds the tracking configuration in memory and forwards tracking and account calls to
 * TrackApiImpl. Event configs come from the cache through loadCurrentConfig or from a caller
 * through setCurrentList, and both build eventKeyMap, which the two validity checks read. Events
 * are dispatched later by queueing a task on TaskQueue, while login, logout and deleteAll call
 * TrackApiImpl directly. Each forwarding method logs exceptions instead of throwing them.
 */
package com.melvitor.track.task

import com.google.gson.reflect.TypeToken
import com.melvitor.sdk.cache.LDCache
import com.melvitor.sdk.util.LDLog
import com.melvitor.track.LDEventConfig
import com.melvitor.track.event.EventBuilder
import java.lang.reflect.Type

class CoreHelper private constructor() {

    private var eventKeyMap: Map<String?, List<String?>?>? = null
    private var eventNameList: List<String?>? = null

    fun loadCurrentConfig(): List<LDEventConfig>? {
        val listType: Type = object : TypeToken<List<LDEventConfig?>?>() {}.type
        val localConfig = LDCache.instance.loadList<Any>(KEY_CONFIG_INFO, Long.MAX_VALUE, listType)
        // Returns null unless the cached value is a List; an empty cached list is returned but
        // leaves the current config unchanged.
        if (localConfig is List<*>) {
            localConfig.run {
                if (this.isNotEmpty()) {
                    LDLog.i("LD_TRACK", "load local config : $this")
                    // Passes false so the list just read from the cache is not saved back.
                    setCurrentList(this as? List<LDEventConfig>?, false)
                }
                return this as? List<LDEventConfig>?
            }
        }
        return null
    }

    fun setCurrentList(list: List<LDEventConfig>?, writeToCache: Boolean) {
        // A null or empty list keeps the previous in-memory config; only the cache is cleared
        // below.
        if (!list.isNullOrEmpty()) {
            eventNameList = list.map { it.eventKey }.toList()

            var result = mutableMapOf<String?, List<String?>?>()
            // Duplicate keys keep the last attributes: entries a→[x] and a→[y] give {a=[y]}.
            list.map {
                result[it.eventKey] = it.eventAttributes
            }
            eventKeyMap = result

            LDLog.i("LD_TRACK", "writeToCache: $writeToCache , eventKeyMap = $eventKeyMap")
        }
        if (writeToCache) {
            if (list.isNullOrEmpty()) {
                LDCache.instance.clear(KEY_CONFIG_INFO)
            } else {
                LDCache.instance.saveList(KEY_CONFIG_INFO, list)
            }
        }
    }

    fun isEventNameValid(eventName: String): Boolean {
        // False until a non-empty config is set, since the map starts null.
        return eventKeyMap?.containsKey(eventName) ?: false
    }

    fun isPropertiesValid(eventName: String, propertyName: String): Boolean {
        eventKeyMap?.let {
            val property = it.get(eventName)
            // False when the event is unknown or its attribute list is null.
            return property?.contains(propertyName) ?: false
        }
        return false
    }

    fun trackEvent(eventBuilder: EventBuilder) {
        // Dispatch runs later on the queue; its exceptions are logged there, not passed to the
        // caller.
        addTask {
            try {
                TrackApiImpl.getInstance().eventDispatcher.dispatch(eventBuilder)
            } catch (e: Exception) {
                LDLog.e(e)
            }
        }
    }

    fun addTask(runnable: Runnable) {
        try {
            TaskQueue.getInstance().enqueue(runnable)
        } catch (e: Exception) {
            LDLog.e(e)
        }
    }

    fun login(uid: String, extraInfo: String?) {
        try {
            TrackApiImpl.getInstance().login(uid, extraInfo)
        } catch (e: Exception) {
            LDLog.e(e)
        }
    }

    fun logout() {
        try {
            TrackApiImpl.getInstance().logout()
        } catch (e: Exception) {
            LDLog.e(e)
        }
    }

    fun deleteAll() {
        try {
            TrackApiImpl.getInstance().deleteAll()
        } catch (e: Exception) {
            LDLog.e(e)
        }
    }

    companion object {
        @Volatile
        private lateinit var instance: CoreHelper

        // Lazily creates the shared instance on first access
        @JvmStatic
        @Synchronized
        fun getInstance(): CoreHelper {
            if (!::instance.isInitialized) {
                instance = CoreHelper()
            }
            return instance
        }

        const val OS = "ANDROID"
        const val KEY_CONFIG_INFO = "key_config_info"
    }
}
