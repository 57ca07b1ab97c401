package com.taltemex.comboapks.ui.widget.webview

/**
 * Holds the url of the last link followed in the web view it is set on.
 */
open class WebViewCallBack {
    // Null until a link is followed
    var url: String? = null
}
