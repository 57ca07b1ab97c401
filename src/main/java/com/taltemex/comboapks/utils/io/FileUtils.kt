package com.taltemex.comboapks.utils.io

import androidx.annotation.WorkerThread
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.PrintWriter

/**
 * 文件工具类
 */
object FileUtils {

    fun writeText(documentFile: File, contentStr: String) =
        writeStrings(documentFile, false, contentStr)

    /**
     * An existing file is truncated. Failure to open returns quietly, and write errors are only
     * printed, so callers never learn of failure.
     */
    fun writeStrings(documentFile: File, newLine: Boolean, vararg contentArrays: String) {
        val pw = try {
            PrintWriter(documentFile)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        try {
            for (content in contentArrays) {
                if (newLine)
                    pw.println(content)
                else
                    pw.print(content)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // Flush and close sit in finally so the writer is released even when printing
                // fails.
                pw.flush()
                pw.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 进度监听器
     */
    fun interface ProgressListener {
        /**
         * 进度回调
         * @param downloadedBytes 已写入字节数
         */
        fun onProgress(downloadedBytes: Long)
    }

    /**
     * 从输入流复制内容到目标文件，并支持进度回调
     * @param newFile 目标文件
     * @param inputStream 源输入流
     * @param progressListener 可选的进度监听器
     * @return true 复制成功，false 失败
     */
    @WorkerThread
    fun copyStream(
        newFile: File,
        inputStream: InputStream,
        progressListener: ProgressListener? = null
    ): Boolean {
        var success = false
        var bos: BufferedOutputStream? = null
        try {
            val fos = FileOutputStream(newFile)
            bos = BufferedOutputStream(fos)

            // Copies in 16 KiB chunks; progress is reported as the running total, not the chunk
            // size.
            val buffer = ByteArray(16 * 1024)
            var readBytes: Long = 0
            var len: Int
            // read returns -1 at end of stream; a 0-byte read still triggers a progress callback.
            while (inputStream.read(buffer).also { len = it } != -1) {
                bos.write(buffer, 0, len)
                readBytes += len
                progressListener?.onProgress(readBytes)
            }
            // Only set after the whole stream is written and flushed; any exception leaves false,
            // though a partial file may remain.
            bos.flush()
            success = true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // The input stream is closed here too, so the caller must not reuse it, even when
                // closing bos throws.
                try {
                    bos?.close()
                } finally {
                    inputStream.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return success
    }
}
