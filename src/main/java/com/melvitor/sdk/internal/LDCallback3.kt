package com.melvitor.sdk.internal

/**
 * 通用的三参数的回调接口定义
 */
interface LDCallback3<T1, T2, T3> {

    /**
     * 完成时候的回调
     *
     * @param t1 结果1
     * @param t2 结果2
     * @param t3 结果3
     */
    fun done(t1: T1, t2: T2, t3: T3)
}
