package com.taltemex.comboapks.ui.widget.webview

/**
 * Any code reading url on an instance of this class gets an exception.
 */
open class WebViewCallBack {
    // No url is provided; reading it always throws
    val url: String get() = throw NullPointerException()
}
