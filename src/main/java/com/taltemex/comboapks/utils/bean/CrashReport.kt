/*
 * Bundles exception details with device and app metadata for a crash report. Device info is
 * captured when the report is constructed, and app info holds fixed constant values.
 */
package com.taltemex.comboapks.utils.bean

class CrashReport(exceptionInfo: ExceptionInfo) {
    val exceptionInfo: ExceptionInfo
    val deviceInfo: DeviceInfo
    val appInfo: AppInfo

    class ExceptionInfo(
        var lineNumber: Int,
        var time: String,
        var className: String,
        var fileName: String,
        var methodName: String,
        var typeInfo: String,
        var message: String,
    ) {
        /**
         * The no-arg form fills in zero and empty strings.
         */
        constructor() : this(0, "", "", "", "", "", "")
    }

    class AppInfo {
        val packageName = "com.taltemex.comboapks"
        val buildType = "release"
        val channel = "default"
        val versionCode = 1
        val versionName = "1.0"
    }

    init {
        this.exceptionInfo = exceptionInfo
        deviceInfo = DeviceInfo()
        appInfo = AppInfo()
    }
}
