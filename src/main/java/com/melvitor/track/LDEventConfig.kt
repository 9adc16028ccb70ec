package com.melvitor.track

/**
 * Event key together with the attributes collected for it.
 */
data class LDEventConfig(val eventKey:String, val eventAttributes:List<String>)
