/*
 * Converts an HTML string to styled text; empty input gives an empty string, and Android 7.0 or
 * newer uses the legacy-mode overload.
 */
package com.taltemex.comboapks.utils

import android.os.Build
import android.text.Html
import android.text.TextUtils

object HtmlUtils {

    fun fromHtml(source: String): CharSequence {
        return if (!TextUtils.isEmpty(source)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
            } else Html.fromHtml(source)
        } else ""
    }

}
