/*
 * Decides whether a context can still be used for a request. An Activity, or a ContextWrapper
 * whose base context is an Activity, must be neither finishing nor destroyed, and any other
 * context passes.
 */
package com.melvitor.sdk.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ContextCompatHelper {
    private fun isDestroyed(act: Activity?): Boolean {
        if (null == act){
            return true
        }

        return act.isFinishing || act.isDestroyed
    }

    fun isValidRequest(context: Context): Boolean {
        if (context is Activity) {
            return !isDestroyed(context)
        } else if (context is ContextWrapper && context.baseContext is Activity) {
            return !isDestroyed(context.baseContext as Activity)
        }

        return true
    }

}
