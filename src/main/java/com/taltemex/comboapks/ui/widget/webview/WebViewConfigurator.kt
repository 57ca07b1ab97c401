package com.taltemex.comboapks.ui.widget.webview

import android.webkit.WebView

object WebViewConfigurator {

    /**
     * Settings for ordinary web pages: scripts and DOM storage on, pages fitted to the screen
     * width, pinch zoom without the zoom buttons.
     */
    fun configure(webView: WebView) {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            // A wide viewport with overview mode zooms out until the page width fits the view.
            useWideViewPort = true
            loadWithOverviewMode = true
            builtInZoomControls = true
            displayZoomControls = false
        }
    }
}
