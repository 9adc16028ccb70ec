/*
 * Single-method callback whose done receives a Boolean exit flag.
 */
package com.melvitor.sdk.internal

/**
 * 退出游戏的回调
 */
interface LDExitCallback {
    fun done(exit: Boolean)
}
