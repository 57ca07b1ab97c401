package com.taltemex.comboapks.utils.format

import java.util.Locale

object FileUtils {

    /**
     * Bytes in steps of 1024 with two decimals, e.g. 1536 gives "1.50 KB"; below 1 KB whole bytes.
     */
    fun formatFileSize(size: Long): String {
        // Negative sizes also take this branch.
        if (size < 1024) return "$size B"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = size / 1024.0
        var unit = 0
        // Stops at TB, so larger sizes stay in TB, such as 2048.00 TB.
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.2f %s", value, units[unit])
    }
}
