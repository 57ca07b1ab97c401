/*
 * Checks external storage state and file existence, and creates directories. ensureDirectory
 * returns the File only if it exists after the attempt to create it, and otherwise returns null.
 */
package com.taltemex.comboapks.utils.io

import android.os.Environment
import java.io.File

/**
 * Storage utilities
 */
object StorageUtils {

    fun isExternalStorageMounted(): Boolean =
        Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    fun fileExists(file: File?): Boolean =
        file?.exists() ?: false

    fun ensureDirectory(file: File?): File? =
        file?.apply {
            if (!fileExists(this))
                mkdirs()
        }?.takeIf {
            fileExists(it)
        }

}
