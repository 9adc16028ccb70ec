/*
 * Mutable name and code pair, both defaulting to empty strings.
 */
package com.melvitor.sdk

data class LDTrackToken(
    var tokenName: String = "",
    var tokenCode: String = ""
)
