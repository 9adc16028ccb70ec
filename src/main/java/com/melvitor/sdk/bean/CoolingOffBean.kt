/*
 * Serializable holder for the end time of a cooling-off period, kept as a string.
 */
package com.melvitor.sdk.bean

import java.io.Serializable

data class CoolingOffBean(
    val coolingOffPeriodEndTime: String
):Serializable
