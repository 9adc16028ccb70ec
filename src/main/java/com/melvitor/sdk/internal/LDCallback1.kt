package com.melvitor.sdk.internal

/**
 * 通用的单参数的回调接口定义
 */
interface LDCallback1<T1> {

    /**
     * 完成时候的回调
     *
     * @param t1 结果
     */
    fun done(t1: T1)
}
