/*
 * Keeps one lazily created TrackModelHolder around a TrackUploader and routes config requests and
 * event uploads through it.
 */
package com.melvitor.track.model

import com.melvitor.sdk.internal.LDQueryCallback
import com.melvitor.track.LDEventConfig

/**
 * @description network interface invoke
 */
class TrackModelHolder constructor(private val uploader: TrackUploader) {

    companion object {
        @Volatile
        private lateinit var instance: TrackModelHolder

        /**
         * get a singleton
         */
        @JvmStatic
        @Synchronized
        fun obtain(): TrackModelHolder {
            // Because obtain is synchronized, concurrent first calls still create only one
            // instance.
            if (!::instance.isInitialized) {
                instance = TrackModelHolder(TrackUploader())
            }

            return instance
        }
    }


    /**
     * Asynchronous: enqueue returns at once, and ConfigCallback hands the result or error to
     * callback later.
     */
    fun requestConfig(callback: LDQueryCallback<List<LDEventConfig>>?) {
        uploader.dataService.getConfig("<APP_ID>").enqueue(ConfigCallback(callback))
    }

    /**
     * Synchronous; it blocks until the upload ends, so call it off the main thread.
     */
    fun upload(json: String): Boolean {
        return uploader.uploadEvents(json)
    }
}
