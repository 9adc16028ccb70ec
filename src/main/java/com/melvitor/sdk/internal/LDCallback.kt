package com.melvitor.sdk.internal

/**
 * 通用的单参数的回调接口定义
 */
interface LDCallback<RESULT> {

    /**
     * 完成时候的回调
     *
     * @param result 结果
     * @param e      异常
     */
    fun done(result: RESULT?, e: LDException?)
}
