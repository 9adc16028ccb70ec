package com.melvitor.sdk.internal

/**
 * code starts at -1, and every constructor that takes a nullable code falls back to -1 on null.
 */
open class LDException : RuntimeException {

    /**
     * 错误码
     */
    var code = -1

    /**
     * 无参构造
     */
    constructor() : super()

    /**
     * 传入Throwable的构造
     *
     * @param cause 异常
     */
    constructor(cause: Throwable?) : super(cause)

    /**
     * 传入message和Throwable
     *
     * @param cause 异常
     */
    constructor(message: String?, cause: Throwable?) : super(message, cause)

    /**
     * 传入Throwable和错误码
     *
     * @param code  异常错误码
     * @param cause 异常
     */
    constructor(code: Int?, cause: Throwable?) : super(cause) {
        this.code = code ?: -1
    }

    /**
     * 传入message, Throwable和错误码
     *
     * @param code    异常错误码
     * @param message 消息
     * @param cause   异常
     */
    constructor(code: Int?, message: String?, cause: Throwable?) : super(message, cause) {
        this.code = code ?: -1
    }

    /**
     * 传入message
     *
     * @param message 消息
     */
    constructor(message: String?) : super(message)

    /**
     * 传入message和错误码
     *
     * @param code    异常错误码
     * @param message 消息
     */
    constructor(code: Int?, message: String?) : super(message) {
        this.code = code ?: -1
    }

    /**
     * 传入格式化的多个参数
     *
     * @param format 参数1- 格式化字符串
     * @param args   参数2- 替换的多个值
     */
    constructor(format: String?, vararg args: Any?) : this(if (format == null) null else String.format(format, *args))

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    open val errorCode: Int
        get() = code

    /**
     * Shows only the message and code, without the class name or cause. Use toCauseString for the
     * wrapped cause.
     */
    override fun toString(): String {
        return " $message : $code "
    }

    /**
     * 返回原始错误信息
     *
     * @return 原始错误信息
     */
    open fun toCauseString(): String {
        // Uses the wrapped cause's own text when there is one, and otherwise the same format as
        // toString.
        val cause = cause
        return if (cause != null) {
            cause.toString() ?: " $message : $code "
        } else {
            " $message : $code "
        }
    }

    companion object {
        /**
         * 序列化定义版本
         */
        const val serialVersionUID = 1L
    }
}
