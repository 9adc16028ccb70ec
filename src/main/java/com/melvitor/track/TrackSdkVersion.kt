/*
 * Holds the SDK version string sent as the sdkVersion header.
 */
package com.melvitor.track

object TrackSdkVersion {
    const val BUILD:String = "1.0.0"
}
