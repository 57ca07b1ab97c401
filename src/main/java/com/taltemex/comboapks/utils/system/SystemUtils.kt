package com.taltemex.comboapks.utils.system

import android.os.Build

/**
 * Read-only facts about the device the app runs on.
 */
object SystemUtils {

    /**
     * The device's ABIs, most preferred first, joined with ", ".
     */
    val supportedAbis: String
        get() = Build.SUPPORTED_ABIS.joinToString(", ")
}
