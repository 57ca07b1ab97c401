/*
 * Exercises WebViewActivity through Robolectric's shadow WebView, so no page is really loaded.
 * Page events are produced by calling the installed WebChromeClient and WebViewClient directly.
 * The tests check the toolbar title and the progress bar as progress and titles arrive. They also
 * cover the menu actions (open in browser, share, reload, copy), an asset page with no menu,
 * back-key handling through the history, and the WebViewCallBack hook for followed links.
 */
package com.taltemex.comboapks

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import org.robolectric.RuntimeEnvironment
import com.taltemex.comboapks.ui.activity.WebViewActivity
import com.taltemex.comboapks.ui.widget.webview.CustomWebView
import com.taltemex.comboapks.ui.widget.webview.WebViewCallBack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    /**
     * A news page on the backend's port, used as both the loaded URL and the expected shared or
     * copied text.
     */
    private val news = "http://127.0.0.1:18080/news/1.html"

    /**
     * Launches the activity for url. A null title lets the page supply its own.
     */
    private fun open(url: String, title: String?) = Robolectric.buildActivity(WebViewActivity::class.java,
        WebViewActivity.newIntent(RuntimeEnvironment.getApplication(), url, "news", title)).setup().get()

    private val WebViewActivity.toolbar get() = findViewById<Toolbar>(R.id.tool_bar)
    /**
     * The shadow records loaded URLs, history, and calls to reload and goBack.
     */
    private val WebViewActivity.web get() = shadowOf(findViewById<CustomWebView>(R.id.custom_web_view))

    @Test fun pageShowsTitleProgressAndMenu() {
        val a = open(news, null)
        assertEquals(news, a.web.lastLoadedUrl)
        // With no title given, the toolbar shows the loading text until the page reports one.
        assertEquals(a.getString(R.string.q_loading), a.toolbar.title)
        val view = a.findViewById<CustomWebView>(R.id.custom_web_view)
        val progress = a.findViewById<ProgressBar>(R.id.web_loading_progressbar)
        // Progress below 100 shows the bar at that value, and 100 hides it.
        a.web.webChromeClient.onProgressChanged(view, 40)
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals(40, progress.progress)
        a.web.webChromeClient.onProgressChanged(view, 100)
        assertEquals(View.GONE, progress.visibility)
        a.web.webChromeClient.onReceivedTitle(view, "Ten puzzle games")
        assertEquals("Ten puzzle games", a.toolbar.title)

        val menu = a.toolbar.menu
        menu.performIdentifierAction(R.id.action_open_browser, 0)
        val browser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(news, browser.dataString)
        menu.performIdentifierAction(R.id.action_share, 0)
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Sharing sends the page URL as the text of the wrapped send intent.
        assertEquals(news, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        menu.performIdentifierAction(R.id.action_refresh, 0)
        // Refresh reloads the view exactly once.
        assertEquals(1, a.web.reloadInvocations)
        menu.performIdentifierAction(R.id.action_copy, 0)
        val clipboard = a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(news, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test fun bundledAssetPageHasNoMenuAndKeepsItsTitle() {
        val a = open("file:///android_asset/privacy_policy.html", "Privacy policy")
        // A bundled asset page gets no menu items at all.
        assertEquals(0, a.toolbar.menu.size())
        a.web.webChromeClient.onReceivedTitle(a.findViewById(R.id.custom_web_view), "privacy_policy.html")
        // The title given at launch wins over the title the page reports.
        assertEquals("Privacy policy", a.toolbar.title)
    }

    @Test fun backStepsBackInHistoryThenLeaves() {
        val a = open(news, "News")
        // Two history entries let one back step succeed.
        a.web.pushEntryToHistory(news)
        a.web.pushEntryToHistory("http://127.0.0.1:18080/news/2.html")
        // A back press is sent as a key-down followed by a key-up.
        val back = { for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) a.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK)) }
        back()
        assertEquals(1, a.web.goBackInvocations)
        assertFalse(a.isFinishing)
        back()
        // The second press finds no earlier entry, so it leaves the activity without another
        // goBack.
        assertEquals(1, a.web.goBackInvocations)
        assertTrue(a.isFinishing)
    }

    /** CustomWebView: with a callback set, a followed link is handed to it and the page loads it. */
    @Test fun followedLinkReachesTheCallbackAndLoads() {
        val a = open(news, "News")
        val view = a.findViewById<CustomWebView>(R.id.custom_web_view)
        val callBack = WebViewCallBack()
        view.setWebViewCallBack(callBack)
        val next = "http://127.0.0.1:18080/news/2.html"
        // Returning false lets the WebView load the link itself, and the callback records the URL.
        assertFalse(a.web.webViewClient.shouldOverrideUrlLoading(view, next))
        assertEquals(next, callBack.url)
    }
}
