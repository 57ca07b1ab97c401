package com.taltemex.comboapks.utils.io

import android.os.Build

object NetUtils {

    /**
     * True on API 19 and above.
     */
    fun isKitKatOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    }

    /**
     * Matches only the scheme prefix, case-insensitively; no further URL validation.
     */
    fun isHttpUrl(url: String): Boolean {
        return url.startsWith("http://", ignoreCase = true)
                || url.startsWith("https://", ignoreCase = true)
    }
}
