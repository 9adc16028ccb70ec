/*
 * Keeps one log file under the app's files directory and appends timestamped lines to it on the
 * log thread. getInstance builds the single instance lazily, once LDSdk can supply the
 * application, and getUploadLogFile returns that same file.
 */
package com.melvitor.sdk.util

import android.util.Log
import com.melvitor.sdk.LDConst
import com.melvitor.sdk.LDSdk
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The SDK's local log file, written on the log thread and uploaded on request.
 */
class LogFileUtils private constructor(private val logFile: File) {

    fun write(line: String) {
        // The time is taken on the calling thread before the task is queued, so each line shows
        // when write was called rather than when the log thread ran it.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
        LogThreadManager.getInstance().addExecuteTask(Runnable {
            try {
                logFile.parentFile?.mkdirs()
                logFile.appendText("$time $line\n")
            } catch (e: Exception) {
                Log.e(LDConst.TAG, "LogFileUtils -> write failed", e)
            }
        })
    }

    fun getUploadLogFile(): File = logFile

    companion object {
        @Volatile
        private var instance: LogFileUtils? = null

        /** Null until the SDK has its context. */
        @JvmStatic
        fun getInstance(): LogFileUtils? {
            // This is the fast path and takes no lock.
            instance?.let { return it }
            val app = try {
                LDSdk.getApp()
            } catch (e: IllegalStateException) {
                // Nothing is cached on this path, so a later call tries again once the SDK has its
                // context.
                return null
            }
            return synchronized(this) {
                // The check is repeated inside the lock, so two threads that both get past the
                // fast path still create only one instance.
                instance ?: LogFileUtils(File(app.filesDir, "${LDConst.DEFAULT_CACHE_DIR_NAME}/log/ldsdk.log"))
                    .also { instance = it }
            }
        }
    }
}
