/*
 * Routes SDK log messages to Logcat and, for errors and warnings, to a local log file. Debug, info
 * and verbose output appears only when LDSdk reports debug logging as enabled. Errors go to Logcat
 * and the file regardless of that setting, and warnings are written to the file even when they are
 * not shown in Logcat. Each file line is prefixed with the level, the tag and the current thread
 * name.
 */
package com.melvitor.sdk.util

import android.util.Log
import com.melvitor.sdk.LDConst
import com.melvitor.sdk.LDSdk

object LDLog {

    private fun isDebuggable() = LDSdk.getDebugLogEnable()

    @JvmStatic
    fun d(tag: String, msg: String) {
        if (!isDebuggable()) return

        Log.d(tag, msg)
    }

    @JvmStatic
    fun d(msg: String) {
        d(LDConst.TAG, msg)
    }

    @JvmStatic
    fun e(exception: Exception?) {
        // The named argument selects the Throwable overload, whose parameter is called e, instead
        // of this method calling itself.
        e(e = exception)
    }

    /**
     * 记录Throwable，在正式包也要收日志
     */
    @JvmStatic
    fun e(e: Throwable?) {
        e(LDConst.TAG, "", e)
    }

    @JvmStatic
    fun e(msg: String) {
        e(LDConst.TAG, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
        writeLocal("E", tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String, e: Throwable?) {
        if (e != null) {
            // The stack trace forms the message body, and a non-empty msg is placed on the line
            // above it.
            var withExceptionMsg = Log.getStackTraceString(e)
            if (msg.isNotEmpty()) {
                withExceptionMsg = "$msg\n$withExceptionMsg"
            }
            Log.e(tag, withExceptionMsg)
            writeLocal("E", tag, withExceptionMsg)
        } else {
            e(tag, msg)
        }
    }

    @JvmStatic
    fun i(msg: String) {
        i(LDConst.TAG, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        if (!isDebuggable()) return

        Log.i(tag, msg)
    }

    @JvmStatic
    fun v(msg: String) {
        if (!isDebuggable()) return

        Log.v(LDConst.TAG, msg)
    }

    @JvmStatic
    fun w(msg: String) {
        w(LDConst.TAG, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        if (LDLog.isDebuggable()) {
            Log.w(tag, msg)
        }
        writeLocal("W", tag, msg)
    }

    @JvmStatic
    fun logThrowable2Local(th: Throwable?) {
        th ?: return
        writeLocal("E", LDConst.TAG, Log.getStackTraceString(th))
    }

    private fun writeLocal(level: String, tag: String, msg: String) {
        // When getInstance returns null, the entry is dropped without any error.
        LogFileUtils.getInstance()
            ?.write("$level/$tag [" + Thread.currentThread().name + "] $msg")
    }

}
