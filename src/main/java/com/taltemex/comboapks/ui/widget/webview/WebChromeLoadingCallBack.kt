/*
 * Both hooks do nothing by default, so subclasses override only what they need.
 */
package com.taltemex.comboapks.ui.widget.webview

open class WebChromeLoadingCallBack {
    open fun onProgressChanged(newProgress: Int) {}

    open fun onReceivedTitle(title: String?) {}
}
