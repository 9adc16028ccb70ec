/*
 * Generic serializable response wrapper holding optional data, a code and two message fields, with
 * success judged by the code.
 */
package com.melvitor.sdk.bean

import com.melvitor.sdk.LDConst
import java.io.Serializable

open class LDResult<T>(
    /**
     * 数据
     */
    open val data: T? = null,
    /**
     * 代码
     */
    open val code: Int? = null,
    open val message: String? = null,
    open val msg: String? = null
) : IResult, Serializable {

    override fun isSuccess(): Boolean {
        // Succeeds only when code is exactly 200 (DEFAULT_SUCCESS_CODE); a null code, or 201 for
        // example, fails.
        return code != null && code == LDConst.DEFAULT_SUCCESS_CODE
    }

    override fun toString(): String {
        return "code: $code , msg: ${message ?: msg}"
    }

}
