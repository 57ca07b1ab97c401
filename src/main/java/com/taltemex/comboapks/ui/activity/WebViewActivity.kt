/*
 * Shows a web page in a CustomWebView, with the URL, optional title and analytics screen name
 * taken from the extras that newIntent writes. initContent reads those extras and logs the visit
 * when a screen name is present; initData then picks the toolbar title and menu, configures the
 * web view and starts loading. Load progress drives the progress bar, page titles update the
 * toolbar, and back presses step through the page history before leaving. The web view follows the
 * activity's pause, resume and destroy calls.
 */
package com.taltemex.comboapks.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.taltemex.comboapks.R
import com.taltemex.comboapks.ui.base.BaseToolbarActivity
import com.taltemex.comboapks.ui.firebase.FirebaseUtils
import com.taltemex.comboapks.ui.widget.webview.CustomWebView
import com.taltemex.comboapks.ui.widget.webview.WebChromeLoadingCallBack
import com.taltemex.comboapks.ui.widget.webview.WebViewConfigurator
import com.taltemex.comboapks.utils.ClipboardUtils
import com.taltemex.comboapks.utils.IconicsUtils
import com.taltemex.comboapks.utils.IntentUtils
import com.taltemex.comboapks.utils.totast.ToastUtils
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

class WebViewActivity : BaseToolbarActivity(), Toolbar.OnMenuItemClickListener {

    private lateinit var toolbar: Toolbar
    private lateinit var customWebView: CustomWebView
    private lateinit var webProgressbar: ProgressBar

    /**
     * Stays empty unless initContent finds web_url_key; initData loads whatever it holds.
     */
    private var webUrl: String = ""
    private var webTitle: String? = null
    /**
     * Set in initData; local asset pages get no menu and keep any title from the intent.
     */
    private var isLocalAsset = false
    /**
     * Empty means no analytics: logBrowseWebView and setCurrentScreen are both skipped.
     */
    private var analyticsScreenName = ""

    companion object {
        fun newIntent(
            context: Context,
            url: String,
            screenName: String,
            title: String?
        ): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("web_url_key", url)
            intent.putExtra("analytics_key", screenName)
            // The title extra is added only when given, so initData shows the loading text until
            // the page reports a title.
            if (title != null) {
                intent.putExtra("web_title_key", title)
            }
            return intent
        }
    }

    private fun copyUrl() {
        ClipboardUtils.getInstance(mContext).copyText(webUrl)
        ToastUtils.showToast(mContext, R.string.copy_successfully)
    }

    override fun initContent() {
        super.initContent()
        toolbar = findViewById(R.id.tool_bar)
        customWebView = findViewById(R.id.custom_web_view)
        webProgressbar = findViewById(R.id.web_loading_progressbar)

        val url = intent.getStringExtra("web_url_key")
        if (url != null) {
            webUrl = url
        }

        val title = intent.getStringExtra("web_title_key")
        if (title != null) {
            webTitle = title
        }

        val screenName = intent.getStringExtra("analytics_key")
        if (screenName != null) {
            analyticsScreenName = screenName
        }

        if (analyticsScreenName.isNotEmpty()) {
            FirebaseUtils.logBrowseWebView(webUrl, analyticsScreenName)
        }
    }

    override fun initData() {
        super.initData()
        isLocalAsset = webUrl.startsWith("file:///android_asset", true)
        // A null or empty intent title shows the loading text until onReceivedTitle replaces it.
        toolbar.title = if (TextUtils.isEmpty(webTitle)) {
            mContext.getString(R.string.q_loading)
        } else {
            webTitle
        }

        // Open-in-browser, share, refresh and copy are offered only for pages outside the app's
        // assets.
        if (!isLocalAsset) {
            toolbar.inflateMenu(R.menu.menu_web)
            toolbar.setOnMenuItemClickListener(this)
        }

        val closeDrawable = IconicsUtils.createSizedIcon(
            mContext,
            GoogleMaterial.Icon.gmd_close
        )
        toolbar.navigationIcon = closeDrawable
        toolbar.setNavigationOnClickListener { finish() }

        WebViewConfigurator.configure(customWebView)
        customWebView.setLoadingCallBack(object : WebChromeLoadingCallBack() {
            override fun onProgressChanged(newProgress: Int) {
                super.onProgressChanged(newProgress)
                // Below 100 the bar shows the value, e.g. 40 fills 40%; at 100 the bar is removed
                // from layout.
                if (newProgress < 100) {
                    webProgressbar.visibility = View.VISIBLE
                    webProgressbar.progress = newProgress
                } else {
                    webProgressbar.visibility = View.GONE
                }
            }

            override fun onReceivedTitle(title: String?) {
                super.onReceivedTitle(title)
                // Local asset pages keep the title passed in the intent, if any
                if (!isLocalAsset || webTitle.isNullOrEmpty()) {
                    toolbar.title = title
                }
            }
        })
        customWebView.loadUrl(webUrl)
    }

    override fun trackScreen() {
        if (analyticsScreenName.isNotEmpty()) {
            FirebaseUtils.setCurrentScreen(
                mActivity,
                analyticsScreenName,
                logTag
            )
        }
    }

    /**
     * The web view is destroyed before the base class runs its own teardown.
     */
    override fun onDestroy() {
        customWebView.destroy()
        super.onDestroy()
    }

    /**
     * Back first walks the web view's history; only when there is nothing to go back to does the
     * default handling run.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customWebView.canGoBack()) {
                customWebView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Returns false for every item, so the click is never reported as consumed.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.action_open_browser -> IntentUtils.openUrl(mContext, webUrl)
            R.id.action_share -> IntentUtils.shareText(mActivity, webUrl)
            R.id.action_refresh -> customWebView.reload()
            R.id.action_copy -> copyUrl()
        }

        return false
    }

    /**
     * Forwards the lifecycle so the web view pauses along with the activity and resumes with it
     * below.
     */
    override fun onPause() {
        super.onPause()
        customWebView.onPause()
    }

    override fun onResume() {
        super.onResume()
        customWebView.onResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }
}
