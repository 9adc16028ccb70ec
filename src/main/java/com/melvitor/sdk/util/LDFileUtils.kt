package com.melvitor.sdk.util

import java.io.File
import java.io.IOException
import java.nio.charset.Charset

object LDFileUtils {

    @JvmStatic
    @Throws(IOException::class)
    fun writeStringToFile(file: File, data: String, charset: Charset) {
        file.parentFile?.mkdirs()
        file.writeText(data, charset)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun readFileToString(file: File, charset: Charset): String = file.readText(charset)

    @JvmStatic
    fun deleteQuietly(file: File?) {
        try {
            file?.deleteRecursively()
        } catch (ignored: Exception) {
        }
    }
}
