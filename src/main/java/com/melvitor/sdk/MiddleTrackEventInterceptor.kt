/*
 * Forwards tracked events to another module through LDProtocolManager by module and method name,
 * and needs no setup of its own.
 */
package com.melvitor.sdk

import android.content.Context
import android.os.Bundle

import com.melvitor.sdk.protocol.LDProtocolManager
import com.melvitor.sdk.util.LDLog

class MiddleTrackEventInterceptor: EventInterceptor {


    override fun init(context: Context) {

    }

    override fun trackEvent(eventName: String, params: Bundle?) {
        // Any Exception from the dynamic call is logged and dropped, so a failed call does not
        // reach callers of trackEvent.
        try {
            LDProtocolManager.getInstance().invokeMethod("ld_module_track", "trackBundle", eventName, params)
        } catch (e: Exception) {
            LDLog.e(LDConst.TAG, "LDMiddleTrack -> trackEvent failed", e)
        }
    }
}
