/*
 * Holds tracker settings taken from a Builder: callbacks for log messages, token expiry and
 * cooling-off, plus the event interceptors that EventTracker calls in list order. The builder
 * collects values through chained setters, and the config reads them once at construction.
 */
package com.melvitor.sdk.net

import com.melvitor.sdk.EventInterceptor
import com.melvitor.sdk.bean.CoolingOffBean
import okhttp3.internal.toImmutableList

class TrackerConfig(builder: Builder) {

    private val logCallback: ((String) -> Unit)?
    val onTokenExpired: (() -> Unit)?
    private val onCoolingOff: ((CoolingOffBean) -> Unit)?
    val interceptors: List<EventInterceptor>

    /**
     * Builds a config from an empty Builder, with no callbacks and no interceptors.
     */
    constructor() : this(Builder())

    class Builder {
        var logCallback: ((String) -> Unit)? = null
            private set

        var onTokenExpired: (() -> Unit)? = null
            private set

        var onCoolingOff: ((CoolingOffBean) -> Unit)? = null
            private set

        // Interceptors keep insertion order, and addInterceptor appends duplicates too.
        val interceptors: MutableList<EventInterceptor> = ArrayList()

        fun setOnTokenExpired(onTokenExpired: () -> Unit): Builder {
            this.onTokenExpired = onTokenExpired
            return this
        }

        fun addInterceptor(interceptor: EventInterceptor): Builder {
            this.interceptors.add(interceptor)
            return this
        }
    }

    init {
        this.logCallback = builder.logCallback
        this.onCoolingOff = builder.onCoolingOff
        this.onTokenExpired = builder.onTokenExpired
        this.interceptors = builder.interceptors.toImmutableList()
    }
}
