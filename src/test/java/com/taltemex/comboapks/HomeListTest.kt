/*
 * Drives MainActivity under Robolectric against TestBackend to check the home recommend and news
 * lists and the two ranking lists: which rows they show, which pages they ask for, and how they
 * page, refresh, fail and retry. Each list is reached by clicking the bottom bar and selecting a
 * tab, then read back through its RecyclerView adapter data and the loading layout's visible
 * child. Requests are read from TestBackend's log after the mark taken in setup. answer() can put
 * a proxy in front of the client's AppApi so chosen calls fail or return fixed replies.
 */
package com.taltemex.comboapks

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.net.api.AppApi
import app.net.client.ApiClient
import app.net.convert.ApiProvider
import app.net.convert.ServerResultMapper
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.taltemex.comboapks.model.net.bean.AdapterItem
import com.taltemex.comboapks.model.net.bean.ApiResponse
import com.taltemex.comboapks.model.net.bean.AppSummary
import com.taltemex.comboapks.ui.activity.MainActivity
import com.taltemex.comboapks.ui.activity.WebViewActivity
import com.taltemex.comboapks.ui.fragment.CmsFragment
import com.taltemex.comboapks.ui.fragment.adapter.CommonMultiItemAdapter
import com.taltemex.comboapks.ui.misc.pager.TabPagerAdapter
import com.taltemex.comboapks.utils.JsonUtils
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.net.ConnectException
import java.time.Duration

/** Jobs 2 (recommend), 3 (news) and 4 (ranking), and the paging rules of their lists. */
@RunWith(RobolectricTestRunner::class)
class HomeListTest {
    /**
     * Size of the backend's request log when the test started; pages() skips every entry before
     * it.
     */
    private var mark = 0

    @Before fun backend() {
        TestBackend.start()
        mark = TestBackend.requests.size
    }

    /**
     * Runs after each test, including those whose client answer() has patched.
     */
    @After fun restoreClient() = ApiClient.clear()

    /**
     * Advances the main looper by 100 ms of virtual time and runs the tasks posted for that span,
     * so clicks, layouts and replies delivered to the main thread take effect.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun open() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The list of the given bottom-bar page and tab, selected as a user would. */
    private fun list(activity: MainActivity, page: Int, tab: Int): CmsFragment {
        // Clicking the bottom bar's child view goes through the same path as a tap, so the outer
        // pager changes page.
        activity.findViewById<AHBottomNavigation>(R.id.bottom_navigation_view).getChildAt(page).performClick()
        settle()
        val tabbed = (activity.findViewById<ViewPager>(R.id.custom_view_pager).adapter as TabPagerAdapter).getItem(page)
        // The !! fails the test if the tab index does not exist.
        tabbed.requireView().findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.select()
        settle()
        val inner = tabbed.requireView().findViewById<ViewPager>(R.id.view_pager)
        return (inner.adapter as TabPagerAdapter).getItem(tab) as CmsFragment
    }

    private val CmsFragment.rows get() = requireView().findViewById<RecyclerView>(R.id.recycler_view)
    private val CmsFragment.items get() = (rows.adapter as CommonMultiItemAdapter).data

    private fun CmsFragment.row(position: Int): View {
        settle()
        // Settling first gives the list a layout pass; the !! fails the test if the position is
        // not yet bound to a view.
        return rows.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Scrolls to the list's end until [count] rows are there. */
    private fun CmsFragment.scrollTo(count: Int) = waitUntil {
        // Showing the last row is what lets the list ask for its next page; the block returns
        // whether the wanted count has arrived.
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        settle()
        items.size == count
    }

    private fun CmsFragment.pullToRefresh() {
        // Back at the top, where a pull gesture would start.
        rows.scrollToPosition(0)
        // The refresh listener is read from the layout's private mListener field and called
        // directly, as a completed pull would call it.
        val swipe = requireView().findViewById<SwipeRefreshLayout>(R.id.color_swipe_refresh_layout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * Depth-first list of this view followed by all its descendants.
     */
    private fun View.tree(): List<View> =
            listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).tree() } else emptyList()

    /** Which of the loading layout's states shows: content, loading, empty or error. */
    private fun CmsFragment.state(): String {
        val layout = requireView().findViewById<ViewGroup>(R.id.loading_layout)
        // single() fails the test unless exactly one child of the loading layout is visible.
        val shown = (0 until layout.childCount).map { layout.getChildAt(it) }.single { it.visibility == View.VISIBLE }
        return when {
            shown is SwipeRefreshLayout -> "content"
            shown is ProgressBar -> "loading"
            // The checks run in this order, so a visible child with a Button anywhere inside it,
            // such as a retry button, counts as the error state, and anything else left counts as
            // empty.
            shown.tree().any { it is Button } -> "error"
            else -> "empty"
        }
    }

    /** The pages asked for since the test began, on [path] with [query] in the request. */
    private fun pages(path: String, query: String = "") = TestBackend.requests.drop(mark)
            .filter { it.startsWith("/$path?") && it.contains(query) }.map { Regex("page=(\\d+)").find(it)!!.groupValues[1].toInt() }

    /** Lets [answer] reply to the client's [method] calls by page (null: the backend replies). */
    private fun answer(method: String, answer: (Int) -> Observable<*>?) {
        val client = ApiClient.getOrCreate()
        val field = ApiClient::class.java.getDeclaredField("api").apply { isAccessible = true }
        val real = field.get(client) as AppApi
        // The proxy replaces the shared client's private api field. For the named method it passes
        // the call's single Int argument, the page, to answer; a null from answer, or any other
        // method, falls through to the real AppApi. single() fails if that method has no Int
        // argument or more than one, and orEmpty covers calls with no arguments, where reflection
        // passes null.
        field.set(client, Proxy.newProxyInstance(AppApi::class.java.classLoader, arrayOf(AppApi::class.java)) { _, m, args ->
            (if (m.name == method) answer(args.filterIsInstance<Int>().single()) else null) ?: m.invoke(real, *args.orEmpty())
        })
    }

    /**
     * Reified T lets the TypeToken keep the full generic type, so Gson builds the result as T
     * rather than as plain maps.
     */
    private inline fun <reified T> response(json: String): ApiResponse<T> =
            JsonUtils.gson.fromJson(json, object : TypeToken<ApiResponse<T>>() {}.type)

    @Test fun recommendTabShowsBannerRowsPagesOnAndRefreshes() {
        val home = list(open(), 0, 0)
        // The first page holds five rows, all of item type 2.
        waitUntil { home.items.size == 5 }
        assertTrue(home.items.all { it.itemType == 2 })
        val first = home.items[0].tagInfo!!.apkInfo!!
        assertEquals(first.name, home.row(0).findViewById<TextView>(R.id.recommend_title_tv).text.toString())

        // Eight rows after scrolling means page 2 added three, and page 1 was asked for only once.
        home.scrollTo(8)
        assertEquals(listOf(1, 2), pages("app/recommend"))
        home.pullToRefresh()
        // Refresh asks for page 1 again and replaces the rows rather than appending, so the list
        // is back to five and starts with the same app.
        waitUntil { pages("app/recommend") == listOf(1, 2, 1) && home.items.size == 5 }
        assertEquals(first.packageName, home.items[0].tagInfo!!.apkInfo!!.packageName)
    }

    @Test fun newsRowOpensWebViewOnItsLink() {
        val activity = open()
        val news = list(activity, 0, 1)
        waitUntil { news.items.size == 5 }
        assertTrue(news.items.all { it.itemType == 1 })
        val link = news.items[0].linkPreview!!
        assertTrue(link.url, link.url.matches(Regex("http://127\\.0\\.0\\.1:18080/news/.+\\.html")))
        assertEquals(link.title, news.row(0).findViewById<TextView>(R.id.new_title_tv).text.toString())
        // Tapping the row starts WebViewActivity with the link's URL under the web_url_key extra.
        news.row(0).performClick()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals(link.url, web.getStringExtra("web_url_key"))
    }

    @Test fun rankingListsHotGamesAndHotAppsNumberedFromOne() {
        val activity = open()
        // Each entry holds the tab, the expected item type, the expected first app and the
        // category id; the entries are lists of Any, so tab is cast back to Int.
        for ((tab, type, top, category) in listOf(listOf(0, 4, "Block Drop Classic", "game-24h"), listOf(1, 3, "File Harbor", "app-24h"))) {
            val ranking = list(activity, 1, tab as Int)
            waitUntil { ranking.items.size >= 5 }
            assertTrue(ranking.items.all { it.itemType == type })
            assertEquals(top, ranking.items[0].appSummary!!.name)
            assertEquals("1", ranking.row(0).findViewById<TextView>(R.id.sort_tv).text.toString())
            assertEquals(top, ranking.row(0).findViewById<TextView>(R.id.app_name_tv).text.toString())
            // The first request for that category must be for page 1.
            assertEquals(1, pages("category/apps", "category_id=$category")[0])
        }
    }

    @Test fun rankingNumbersRunOnAcrossPagesEndWithTheLastAndRestartOnRefresh() {
        val apps = list(open(), 1, 1)
        // Eleven rows arrive in three pages and are numbered 1 to 11, with no restart at each
        // page.
        apps.scrollTo(11)
        assertEquals((1..11).toList(), apps.items.map { it.appSummary!!.position })
        assertEquals("11", apps.row(10).findViewById<TextView>(R.id.sort_tv).text.toString())
        // Scrolling to the end again must not ask for more; requests go over the network off the
        // test thread, so real time is waited for before checking.
        apps.scrollTo(11)
        Thread.sleep(300) // a request for a fourth page would be logged by now
        assertEquals(listOf(1, 2, 3), pages("category/apps", "app-24h"))

        apps.pullToRefresh()
        // Refresh makes a fourth request, for page 1, and the numbering starts over at 1.
        waitUntil { pages("category/apps", "app-24h").size == 4 && apps.items.size == 5 }
        assertEquals((1..5).toList(), apps.items.map { it.appSummary!!.position })
    }

    @Test fun failedFirstPageShowsErrorWithRetryAndEmptyResultShowsEmptyState() {
        // The proxy reads reply on each call, so changing it below changes what the next request
        // gets.
        var reply: Observable<*>? = Observable.error<Any>(ConnectException("refused"))
        answer("getRecommendedApps") { reply }
        val home = list(open(), 0, 0)
        waitUntil { home.state() == "error" }
        val loading = home.requireView().findViewById<ViewGroup>(R.id.loading_layout)
        val message = home.getString(R.string.error_network_network_error)
        assertTrue(loading.tree().any { it is TextView && it.isShown && it.text.toString() == message })

        // Null hands the call back to the backend, so the request made by the retry button
        // succeeds.
        reply = null
        loading.tree().first { it is Button && it.isShown }.performClick()
        waitUntil { home.items.size == 5 }
        assertEquals("content", home.state())

        // A successful reply with an empty result and no next page leaves no rows and shows the
        // empty state.
        reply = Observable.just(response<List<Any>>("""{"result":[],"statusCode":"SUCCESS","hasNext":false}"""))
        home.pullToRefresh()
        waitUntil { home.items.isEmpty() }
        assertEquals("empty", home.state())
    }

    @Test fun failedNextPageKeepsRowsAndRetriesTheSamePage() {
        val asked = ArrayList<Int>()
        var failing = true
        // Every page asked for is logged, and page 2 fails only while failing is true.
        answer("getNews") { page -> asked.add(page); if (failing && page == 2) Observable.error<Any>(ConnectException("refused")) else null }
        val news = list(open(), 0, 1)
        waitUntil { news.items.size == 5 }
        // Showing position 5, just past the five rows, asks for page 2.
        news.rows.scrollToPosition(5)
        waitUntil { settle(); asked.size == 2 }
        failing = false
        // Once the failure has arrived the footer takes a tap to retry; the rows stay meanwhile.
        waitUntil { if (news.items.size == 5) news.row(5).performClick(); news.items.size == 6 }
        assertEquals("content", news.state())
        // The retry asks for page 2 again rather than starting over or skipping ahead.
        assertEquals(listOf(1, 2, 2), asked)
    }

    @Test fun mappersTagEachResultWithItsViewTypeAndMapNoResultToNoRows() {
        val apps = response<List<AppSummary>>("""{"result":[{"package_name":"a.b"},{"package_name":"c.d"}],"statusCode":"SUCCESS"}""")
        val similar = ApiProvider.toAppSummaryItems(apps)
        // Both summaries get item type 6 and keep their order.
        assertEquals(listOf(6, 6), similar.map { it.itemType })
        assertEquals(listOf("a.b", "c.d"), similar.map { it.appSummary!!.packageName })
        // A null result with a non-success status is parsed as a raw ApiResponse and cast, since
        // no element type is needed.
        @Suppress("UNCHECKED_CAST")
        val none = JsonUtils.gson.fromJson("""{"result":null,"statusCode":"CATEGORY_NOT_FOUND"}""", ApiResponse::class.java) as ApiResponse<List<Nothing>>
        val mapped: List<List<AdapterItem>> = listOf(ApiProvider.toAppSummaryItems(none), ServerResultMapper.toAppSummaryItems(none),
                ServerResultMapper.toHotGameItems(none), ServerResultMapper.toLinkPreviewItems(none), ServerResultMapper.toTagInfoItems(none))
        // Every mapper turns such a response into an empty list rather than failing.
        assertTrue(mapped.all { it.isEmpty() })
    }
}
