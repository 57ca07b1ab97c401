/*
 * Turns a throwable's printed stack trace into a string. If printing throws, the exception is
 * logged and whatever text was already written is returned.
 */
package com.taltemex.comboapks.utils.crash

import java.io.PrintWriter
import java.io.StringWriter

object StackTraceUtils {

    /**
     * 获取异常的信息
     *
     * @param throwable 异常
     */
    fun stackTraceToString(throwable: Throwable): String {
        val stringWriter = StringWriter()
        try {
            val printWriter = PrintWriter(stringWriter)
            throwable.printStackTrace(printWriter)
            printWriter.close()
            stringWriter.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return stringWriter.toString()
    }
}
