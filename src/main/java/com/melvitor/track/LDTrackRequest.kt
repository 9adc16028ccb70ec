/*
 * One tracked event, as posted in the upload request body list.
 */
package com.melvitor.track

data class LDTrackRequest (
        val appId:String,
        val eventId:String,
        val eventKey:String,
        val properties:HashMap<String,Any>,
        val timestamp:Long)
