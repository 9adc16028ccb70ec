/*
 * Forwards a named event and its optional extras to each interceptor of the shared config, then
 * reports success or failure to an optional callback through LDUtil.runMain. One lazily created
 * instance serves all callers, and config is read on every call.
 */
package com.melvitor.sdk.net

import android.os.Bundle
import com.melvitor.sdk.internal.LDCallback
import com.melvitor.sdk.internal.LDException
import com.melvitor.sdk.util.LDLog
import com.melvitor.sdk.util.LDUtil

class EventTracker private constructor() {

    companion object {
        @Volatile
        private var instance: EventTracker? = null

        @JvmField
        var config: TrackerConfig? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): EventTracker {
            if (instance == null) {
                instance = EventTracker()
            }
            return instance!!
        }
    }

    fun trackEvent(
        eventName: String,
        eventCategory: String,
        eventExtras: Bundle?,
        callback: LDCallback<Boolean>?
    ) {
        try {
            val interceptors = config?.interceptors ?: mutableListOf()
            for (interceptor in interceptors) {
                // An empty event name skips every interceptor yet still reports true.
                if (eventName.isEmpty()) {
                    continue
                }
                interceptor.trackEvent(eventName, eventExtras)
            }

            LDUtil.runMain {
                callback?.done(true, null)
            }
        } catch (t: Throwable) {
            // An exception from any interceptor stops the loop and reports false with the wrapped
            // cause.
            LDLog.e("trackEvent fail: $t")
            LDUtil.runMain {
                callback?.done(false, LDException(t))
            }
        }

    }
}
