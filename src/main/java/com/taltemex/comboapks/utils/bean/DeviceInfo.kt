/*
 * Holds a snapshot of Build properties and supported ABIs, read when an instance is created, for
 * example as the device section of CrashReport.
 */
package com.taltemex.comboapks.utils.bean

import android.os.Build
import com.taltemex.comboapks.utils.system.SystemUtils

class DeviceInfo {
    val buildId = Build.ID
    val display = Build.DISPLAY
    val product = Build.PRODUCT
    val device = Build.DEVICE
    val board = Build.BOARD
    val manufacturer = Build.MANUFACTURER
    val model = Build.MODEL
    val bootloader = Build.BOOTLOADER
    val radioVersion = Build.getRadioVersion()
    val hardware = Build.HARDWARE
    val serial = Build.SERIAL
    val incremental = Build.VERSION.INCREMENTAL
    val release = Build.VERSION.RELEASE
    val sdkInt = Build.VERSION.SDK_INT
    val codename = Build.VERSION.CODENAME
    /**
     * SystemUtils supplies this as a single string rather than an array.
     */
    val supportedAbis: String = SystemUtils.supportedAbis
}
