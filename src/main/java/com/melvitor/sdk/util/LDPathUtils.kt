package com.melvitor.sdk.util

import android.content.Context
import java.io.File

object LDPathUtils {

    /** The file [name] in the folder [dir], the folder made when missing. */
    fun getShareFile(name: String, dir: String): File = File(dir, name).also { it.parentFile?.mkdirs() }

    @JvmStatic
    fun getInternalAppDataPath(context: Context): String = context.filesDir.absolutePath

    @JvmStatic
    fun isFileExists(file: File?): Boolean = file != null && file.exists()
}
