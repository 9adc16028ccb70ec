package com.melvitor.sdk.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ContextCompatHelper {
    private fun isDestroy(act: Activity?): Boolean {
        if (null == act){
            return true
        }

        return act.isFinishing || act.isDestroyed
    }

    /**
     * Unwraps only one ContextWrapper level. Any non-Activity context, such as the Application,
     * counts as valid.
     */
    fun assertValidRequest(context: Context): Boolean {
        if (context is Activity) {
            return !isDestroy(context)
        } else if (context is ContextWrapper && context.baseContext is Activity) {
            return !isDestroy(context.baseContext as Activity)
        }

        return true
    }

}
