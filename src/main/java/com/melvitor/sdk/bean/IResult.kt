/*
 * Single-check contract for telling whether a result succeeded.
 */
package com.melvitor.sdk.bean

interface IResult {

    fun isSuccess(): Boolean

}
