/*
 * Drives the Search page of MainActivity against the backend. The tests cover trending tags,
 * debounced suggestions, paged results with an empty state, and a search history that can be
 * searched, deleted and cleared. Top-level helpers open the page, read its trending tags and
 * filter the backend's request log by endpoint, and SearchRulesTest uses them as well. Each test
 * starts with an empty history and a stale, empty keyword cache, so keywords are always fetched.
 * Rows are read only after a list is measured and laid out by hand.
 */
package com.taltemex.comboapks

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.taltemex.comboapks.model.prefs.AppPreferences
import com.taltemex.comboapks.ui.activity.MainActivity
import com.taltemex.comboapks.ui.bean.AppConfig
import com.taltemex.comboapks.ui.bean.IpConfig
import com.taltemex.comboapks.ui.bean.NamedTimestamp
import com.taltemex.comboapks.utils.LanguageUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Opens MainActivity and picks the Search page through its bottom bar. */
internal fun openSearchPage(): MainActivity {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // Clicks the child at index 2 of the bottom bar and then runs the main looper so the page
    // switch is applied.
    activity.findViewById<ViewGroup>(R.id.bottom_navigation_view).getChildAt(2).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

/** The texts of the trending tags shown. */
internal fun MainActivity.trendingTags(): List<String> = findViewById<ViewGroup>(R.id.trending_search_tfl).let { tfl ->
    (0 until tfl.childCount).map { tfl.getChildAt(it).findViewById<TextView>(R.id.trending_rtv).text.toString() }
}

/** Request lines of the backend for one endpoint, e.g. "search/apps". */
internal fun searchRequestsTo(path: String) = TestBackend.requests.filter { it.startsWith("/$path?") }

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @Before fun backend() {
        TestBackend.start()
        AppPreferences.getInstance().setSearchHistoryList(emptyList())
        // A cache created at time 0 with no words is older than 12 hours and empty, so every test
        // opens onto a fresh keyword fetch.
        AppPreferences.getInstance().setHotSearch(AppConfig(LanguageUtils.preferredLanguageTag, 0, IpConfig.IP_REPLACE, emptyList()))
    }

    /**
     * Measures and lays out the list at 480×4000, so its rows exist as child views that can be
     * read and clicked.
     */
    private fun MainActivity.list(id: Int) = findViewById<RecyclerView>(id).also {
        it.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 480, 4000)
    }

    /** The texts of view [textId] in the rows that list [id] shows. */
    private fun MainActivity.rows(id: Int, textId: Int): List<String> = list(id).let { rv ->
        (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(textId)?.text?.toString() }
    }

    /**
     * Clicks the row whose text view shows text, or the child clickId inside it when one is given.
     * first() fails if no row matches.
     */
    private fun MainActivity.tapRow(id: Int, textId: Int, text: String, clickId: Int = 0) {
        val rv = list(id)
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }
                .first { it.findViewById<TextView>(textId)?.text?.toString() == text }
        (if (clickId == 0) row else row.findViewById(clickId)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun MainActivity.results() = findViewById<RecyclerView>(R.id.search_result_rv).adapter as BaseQuickAdapter<*, *>
    private val MainActivity.query get() = findViewById<EditText>(R.id.search_et).text.toString()
    private fun lastSearch() = searchRequestsTo("search/apps").lastOrNull() ?: ""
    private fun history() = AppPreferences.getInstance().getSearchHistoryList()!!.map { it.name }

    private fun MainActivity.submit(text: String) {
        searchEt.setText(text)
        // Sends the keyboard's search action, as pressing search on the keyboard would.
        searchEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test fun trendingKeywordsShowAsTagsAndATagSearchesIt() {
        val before = searchRequestsTo("search/top_keyword").size
        val a = openSearchPage()
        waitUntil { a.trendingTags().isNotEmpty() }
        // Exactly one top-keyword request is made when the page opens.
        waitUntil { searchRequestsTo("search/top_keyword").size == before + 1 }
        assertEquals(listOf("brightleaf", "chess", "music", "notes", "rally", "weather", "translate",
                "solitaire", "harvest", "quietwave", "tower", "word"), a.trendingTags())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.trending_search_ll).visibility)
        // The tag at index 4 is "rally", and tapping it runs a search for page 1 of that word.
        a.findViewById<ViewGroup>(R.id.trending_search_tfl).getChildAt(4).performClick()
        waitUntil { a.results().data.isNotEmpty() && lastSearch().endsWith("&key=rally&page=1") }
        assertEquals("rally", a.query)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.search_result_nsv).visibility)
        // The tapped tag is put in the query box and recorded as the only history entry.
        assertEquals(listOf("rally"), history())
    }

    @Test fun typingAsksSuggestionsAfter500msAndASuggestionSearchesIt() {
        val a = openSearchPage()
        val looper = shadowOf(Looper.getMainLooper())
        val before = searchRequestsTo("search/suggestion").size
        a.searchEt.setText("c")
        // "c" is typed at 0 ms and "ch" at 300 ms, and the looper has run to 750 ms. That is only
        // 450 ms after the last change, so no suggestion request may have gone out yet.
        looper.idleFor(Duration.ofMillis(300))
        a.searchEt.setText("ch")
        looper.idleFor(Duration.ofMillis(450))
        Thread.sleep(300)
        assertEquals(before, searchRequestsTo("search/suggestion").size)
        // The suggestion list is already visible before any suggestions arrive.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.search_auto_complete_rv).visibility)
        // Another 50 ms brings the time to 500 ms after "ch", so exactly one request is made and
        // it asks for key=ch, not c.
        looper.idleFor(Duration.ofMillis(50))
        waitUntil { a.rows(R.id.search_auto_complete_rv, R.id.suggestion_text_tv).isNotEmpty() && searchRequestsTo("search/suggestion").size > before }
        assertEquals(listOf("chess", "Brightleaf Torch", "Owl Chess", "Sketch Pad"),
                a.rows(R.id.search_auto_complete_rv, R.id.suggestion_text_tv))
        val asked = searchRequestsTo("search/suggestion").drop(before)
        assertEquals(1, asked.size)
        assertTrue(asked[0].endsWith("&key=ch"))
        a.tapRow(R.id.search_auto_complete_rv, R.id.suggestion_text_tv, "Owl Chess")
        // A picked suggestion is searched with its text URL-encoded, so the space becomes %20.
        waitUntil { a.results().data.isNotEmpty() && lastSearch().endsWith("&key=Owl%20Chess&page=1") }
        assertEquals("Owl Chess", a.query)
    }

    @Test fun searchPagesResultsShowsEmptyStateAndKeepsEachQuery() {
        val a = openSearchPage()
        a.submit("brightleaf")
        waitUntil {
            val rv = a.list(R.id.search_result_rv)
            // Each poll scrolls to the last item, which makes the list ask for page 2. Seven
            // results arrive across the two pages.
            rv.scrollToPosition(rv.adapter!!.itemCount - 1)
            a.results().data.size == 7 && lastSearch().endsWith("&key=brightleaf&page=2")
        }
        // The request before page 2 was page 1 of the same query.
        assertTrue(searchRequestsTo("search/apps").takeLast(2)[0].endsWith("&key=brightleaf&page=1"))
        // The empty state is a visible TextView reading "No data" inside the loading layout.
        val empty = { (a.findViewById<ViewGroup>(R.id.search_result_loading_ll)).let { l ->
            (0 until l.childCount).map { l.getChildAt(it) }.any { it is TextView && it.isShown && it.text == "No data" } } }
        assertFalse(empty())
        a.submit("zzqx")
        waitUntil { empty() }
        assertTrue(a.results().data.isEmpty())
        // The stored history lists the older query first.
        assertEquals(listOf("brightleaf", "zzqx"), history())
    }

    @Test fun historyShowsNewestFirstAndCanBeSearchedDeletedAndCleared() {
        val now = System.currentTimeMillis()
        // k1..k15 are stamped 15 s down to 1 s ago, so k15 is the newest.
        AppPreferences.getInstance().setSearchHistoryList((1..15).map { NamedTimestamp("k$it", now - 1000 * (16 - it)) })
        val a = openSearchPage()
        val shown = { a.rows(R.id.history_rv, R.id.history_text_tv) }
        waitUntil { shown().isNotEmpty() }
        assertEquals((15 downTo 1).map { "k$it" }, shown())
        a.tapRow(R.id.history_rv, R.id.history_text_tv, "k3")
        // k3 has no results on the backend, so the search must be awaited by its request line
        // rather than by data.
        waitUntil { a.results().data.isEmpty() && lastSearch().endsWith("&key=k3&page=1") }
        assertEquals("k3", a.query)
        // Clearing the query shows history again. k3 has moved to the top, and the count stays 15
        // because a repeat is moved, not added.
        a.searchEt.setText("")
        waitUntil { shown().firstOrNull() == "k3" }
        assertEquals(15, shown().size)
        // Clicks the delete control inside k7's row, not the row itself.
        a.tapRow(R.id.history_rv, R.id.history_text_tv, "k7", R.id.delete_fl)
        waitUntil { "k7" !in shown() }
        assertEquals(14, shown().size)
        assertFalse("k7" in history())
        a.findViewById<View>(R.id.clear_history_iv).performClick()
        // Clearing hides the whole history section and empties the stored list.
        waitUntil { a.findViewById<View>(R.id.history_search_ll).visibility == View.GONE }
        assertTrue(history().isEmpty())
    }
}
