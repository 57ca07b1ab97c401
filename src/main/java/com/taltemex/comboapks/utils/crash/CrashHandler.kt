/*
 * Records an uncaught exception as a text report and then ends the process. Calling install
 * constructs a handler whose init block registers it as the default uncaught exception handler for
 * all threads. When a thread dies with an uncaught throwable, uncaughtException builds a
 * CrashReport, formats app, device, locale and exception sections plus the full stack trace into
 * one string, writes it to the crash log file, and kills the process. Each crash replaces the
 * previous log, because writeText opens the file with a PrintWriter, which truncates it.
 */
package com.taltemex.comboapks.utils.crash

import com.taltemex.comboapks.utils.LanguageUtils
import com.taltemex.comboapks.utils.bean.CrashReport
import com.taltemex.comboapks.utils.format.DateUtils
import com.taltemex.comboapks.utils.io.FileUtils
import com.taltemex.comboapks.utils.io.StoragePaths
import java.util.Date

/**
 * 捕获全局异常并记录
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    companion object {

        /**
         * 初始化
         */
        fun install() {
            // Each call creates a new handler that replaces whatever default handler was set
            // before, and the old handler is not called.
            CrashHandler()
        }


    }

    /**
     * 初始化
     */
    init {
        // Registration happens in the constructor, so constructing the object is the whole install
        // step, and the private constructor leaves install as the only way to do it.
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    /**
     * 构建CrashReport
     *
     * @param throwable 异常
     * @return CrashReport
     */
    private fun buildCrashInfo(throwable: Throwable): CrashReport {
        // Only the top stack frame is copied into separate fields here; the whole trace is
        // appended later as text.
        val exceptionInfo = CrashReport.ExceptionInfo().apply {
            time = DateUtils.formatDate(Date())

            // A null message becomes an empty string, so the report prints "Message:" with nothing
            // after it.
            message = throwable.message.run {
                this ?: String()
            }

            typeInfo = throwable.javaClass.name
            val stackTraceElements: Array<StackTraceElement> = throwable.stackTrace
            // An empty stack trace leaves the class, file, line and method fields unset by this
            // method.
            if (stackTraceElements.isNotEmpty()) {
                val stackTraceElement: StackTraceElement = throwable.stackTrace[0]
                // lineNumber may be negative when the line is unknown.
                lineNumber = stackTraceElement.lineNumber
                className = stackTraceElement.className
                fileName = stackTraceElement.fileName
                methodName = stackTraceElement.methodName
            }
        }
        return CrashReport(exceptionInfo)
    }

    /**
     * 日志保存
     *
     * @param throwable 异常
     */
    private fun saveCrashLog(throwable: Throwable) {
        // Only exceptionInfo is filled in here; appInfo and deviceInfo are read from the
        // CrashReport as it provides them.
        val crashReport = buildCrashInfo(throwable)
        val appInfo = crashReport.appInfo
        val deviceInfo = crashReport.deviceInfo
        val exceptionInfo = crashReport.exceptionInfo

        // Each field is written as "Label:value" followed by a line break, and a null value prints
        // as the text "null" through string concatenation.
        val stringBuilder = StringBuilder().also {
            it.append("-------------------App Info---------------------------")
            it.appendLine()

            it.append("ApplicationId:" + appInfo.packageName)
            it.appendLine()
            it.append("VersionCode:" + appInfo.versionCode)
            it.appendLine()
            it.append("VersionName:" + appInfo.versionName)
            it.appendLine()
            it.append("BuildType:" + appInfo.buildType)
            it.appendLine()
            it.append("Flavor:" + appInfo.channel)
            it.appendLine()

            it.append("-------------------Device Info---------------------------")
            it.appendLine()

            it.append("Board:" + deviceInfo.board)
            it.appendLine()
            it.append("BootLoader:" + deviceInfo.bootloader)
            it.appendLine()
            it.append("CodeName:" + deviceInfo.codename)
            it.appendLine()
            it.append("Display:" + deviceInfo.display)
            it.appendLine()
            it.append("Device:" + deviceInfo.device)
            it.appendLine()
            it.append("Hardware:" + deviceInfo.hardware)
            it.appendLine()
            it.append("Supported Abis:" + deviceInfo.supportedAbis)
            it.appendLine()
            it.append("Id:" + deviceInfo.buildId)
            it.appendLine()
            it.append("Incremental:" + deviceInfo.incremental)
            it.appendLine()
            it.append("Manufacturer:" + deviceInfo.manufacturer)
            it.appendLine()
            it.append("Model:" + deviceInfo.model)
            it.appendLine()
            it.append("Product:" + deviceInfo.product)
            it.appendLine()
            it.append("Radio:" + deviceInfo.radioVersion)
            it.appendLine()
            it.append("Release:" + deviceInfo.release)
            it.appendLine()
            it.append("SdkInt:" + deviceInfo.sdkInt)
            it.appendLine()
            it.append("Serial:" + deviceInfo.serial)
            it.appendLine()
            it.append("SystemLocal:" + LanguageUtils.systemLanguageTag)
            it.appendLine()
            it.append("AppLocal:" + LanguageUtils.preferredLanguageTag)
            it.appendLine()

            it.append("-------------------Exception Info---------------------------")
            it.appendLine()

            it.append("Time:" + exceptionInfo.time)
            it.appendLine()
            it.append("ClassName:" + exceptionInfo.className)
            it.appendLine()
            it.append("FileName:" + exceptionInfo.fileName)
            it.appendLine()
            it.append("LineNumber:" + exceptionInfo.lineNumber)
            it.appendLine()
            it.append("Message:" + exceptionInfo.message)
            it.appendLine()
            it.append("MethodName:" + exceptionInfo.methodName)
            it.appendLine()
            it.append("TypeInfo:" + exceptionInfo.typeInfo)
            it.appendLine()
            // The appended text is what printStackTrace prints, so it also includes causes and
            // suppressed exceptions.
            it.append(StackTraceUtils.stackTraceToString(throwable))
            it.appendLine()

        }

        // When no crash directory is available, the report is dropped and nothing is written.
        StoragePaths.getCrashLogFile()?.let {
            FileUtils.writeText(it, stringBuilder.toString())
        }

    }

    /**
     * Saving runs synchronously on the crashing thread, so the file is written before the process
     * is ended.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {

        saveCrashLog(e)

        // killProcess normally ends the process at once; System.exit stops the VM if control still
        // returns here.
        android.os.Process.killProcess(android.os.Process.myPid())
        System.exit(1)

    }

}
