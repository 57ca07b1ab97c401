/*
 * Builds File paths for the app's folders on external storage, under a fixed root folder at the
 * top of the storage directory. Each directory is created when it is requested. getExternalRootDir
 * returns null when storage is not mounted or the root folder cannot be created, so callers must
 * handle a null File.
 */
package com.taltemex.comboapks.utils.io

import android.os.Environment
import java.io.File

/**
 * 存储目录统一入口
 *
 * 根目录：{sdcard}/{folder}/
 *
 */
object StoragePaths {

    /**
     * The log file is not created here; null when there is no crash directory.
     */
    fun getCrashLogFile(): File? = getCrashDir()?.let { File(it, "crash_log.txt") }


    fun getCrashDir(): File? = getSubDir("crash")

    fun getPhotoDir(): File? = getSubDir("photo")

    private fun getSubDir(subDir: String): File? {
        return StorageUtils.ensureDirectory(File(getExternalRootDir(), subDir))
    }

    private fun getRootFolderName(): String = "0Combo"

    private fun getExternalRootDir(): File? {
        return if (StorageUtils.isExternalStorageMounted())
            StorageUtils.ensureDirectory(
                File(
                    Environment.getExternalStorageDirectory(),
                    getRootFolderName()
                )
            )
        else
            null
    }

}
