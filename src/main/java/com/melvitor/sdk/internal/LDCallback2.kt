package com.melvitor.sdk.internal

/**
 * 通用的双参数的回调接口定义
 */
interface LDCallback2<T1, T2> {

    /**
     * 完成时候的回调
     *
     * @param t1 结果1
     * @param t2 结果2
     */
    fun done(t1: T1, t2: T2)
}
