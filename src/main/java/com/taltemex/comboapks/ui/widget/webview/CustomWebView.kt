/*
 * A WebView that installs its own page and browser clients in both constructors and forwards their
 * events to listeners set later. Followed link urls go into a WebViewCallBack, load progress and
 * page titles go to a WebChromeLoadingCallBack, and vertical scroll changes go to an
 * OnScrollListener. The clients read these fields only when each event fires, so the setters may
 * be called at any time after construction. If a listener is not set, its events are dropped.
 */
package com.taltemex.comboapks.ui.widget.webview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

class CustomWebView : WebView {
    private var chromeClientLoadingCallBack: WebChromeLoadingCallBack? = null

    private var onScrollListener: OnScrollListener? = null

    private var webViewCallBack: WebViewCallBack? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initClients()
    }

    constructor(context: Context) : super(context) {
        initClients()
    }

    /**
     * Stops any load and clears this view's children. When the parent is a ViewGroup, it also
     * clears every child of the parent before the base destroy runs.
     */
    override fun destroy() {
        stopLoading()
        removeAllViews()

        (parent as? ViewGroup)?.removeAllViews()
        super.destroy()
    }

    fun setLoadingCallBack(chromeClientLoadingCallBack: WebChromeLoadingCallBack) {
        this.chromeClientLoadingCallBack = chromeClientLoadingCallBack
    }

    fun setOnScrollListener(listener: OnScrollListener) {
        this.onScrollListener = listener
    }

    fun setWebViewCallBack(webViewCallBack: WebViewCallBack) {
        this.webViewCallBack = webViewCallBack
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        when {
            t > oldt -> {
                //Scrolling down
                onScrollListener?.onScrollUp()
            }
            t < oldt -> {
                //scrolling up
                onScrollListener?.onScrollDown()
            }
        }
    }

    /**
     * Assigning both clients here replaces whatever clients the base WebView had. Setting another
     * web or chrome client from outside would cut off the callbacks below.
     */
    private fun initClients() {
        //set webview client
        webViewClient = object : WebViewClient() {
            // A set callback is given the url of the link, then the base call lets the page load it.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    val callBack = webViewCallBack
                    if (callBack != null) {
                        callBack.url = url
                    }
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                chromeClientLoadingCallBack?.onProgressChanged(newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                chromeClientLoadingCallBack?.onReceivedTitle(title)
            }
        }
    }

    interface OnScrollListener {
        fun onScrollUp()
        fun onScrollDown()
    }
}
