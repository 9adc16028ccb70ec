package com.melvitor.track.model

import com.melvitor.sdk.internal.LDApiCallback
import com.melvitor.sdk.internal.LDException
import com.melvitor.sdk.internal.LDQueryCallback
import com.melvitor.track.LDEventConfig

/**
 * Forwards the received event config list to the given callback.
 */
class ConfigCallback(cbk: LDQueryCallback<List<LDEventConfig>>?) : LDApiCallback<List<LDEventConfig>>() {

    private var callback: LDQueryCallback<List<LDEventConfig>>? = null

    init {
        callback = cbk
    }

    override fun done(result: List<LDEventConfig>?, e: LDException?) {
        // A null result passes through as null data.
        if (callback !=null){
            callback!!.done(result, e)
        }
    }
}
