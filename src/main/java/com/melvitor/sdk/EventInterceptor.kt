/*
 * Event sink: init takes a Context, and trackEvent gets a name and an optional Bundle.
 */
package com.melvitor.sdk

import android.content.Context
import android.os.Bundle

interface EventInterceptor {

    fun init(context: Context)

    fun trackEvent(eventName: String, params: Bundle?)

}
