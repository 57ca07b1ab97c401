/*
 * Checks two rules of the search preferences. The first is how search history orders repeats and
 * caps its length. The second is when cached trending keywords are reused rather than fetched
 * again. fetchedOver stores a cache, opens the Search page, and decides from the tags on screen
 * whether a fetch happened. It then cross-checks that decision against the backend's request log,
 * so the two signals have to agree.
 */
package com.taltemex.comboapks

import com.taltemex.comboapks.model.prefs.AppPreferences
import com.taltemex.comboapks.ui.bean.AppConfig
import com.taltemex.comboapks.ui.bean.IpConfig
import com.taltemex.comboapks.utils.LanguageUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchRulesTest {
    /**
     * Looks up the preferences singleton on each access.
     */
    private val prefs get() = AppPreferences.getInstance()

    @Before fun backend() = TestBackend.start()

    @Test fun historyMovesARepeatToNewestAndKeepsOnlyTheNewest15() {
        prefs.setSearchHistoryList(emptyList())
        ('a'..'p').forEach { prefs.addSearchHistory("$it") }
        // Sixteen letters a..p are added, but only the newest 15 are kept, so a is dropped.
        assertEquals(('b'..'p').map { "$it" }, prefs.getSearchHistoryList()!!.map { it.name })
        prefs.addSearchHistory("e")
        // Adding e again moves it to the newest end instead of storing a second copy, and the
        // length stays 15.
        assertEquals(('b'..'p').map { "$it" }.minus("e").plus("e"), prefs.getSearchHistoryList()!!.map { it.name })
    }

    /** Opens the Search page over [cached] and tells whether top keywords were fetched. */
    private fun fetchedOver(cached: AppConfig): Boolean {
        prefs.setHotSearch(cached)
        // Request count before the page opens, so only requests made by this opening are counted.
        val before = searchRequestsTo("search/top_keyword").size
        val a = openSearchPage()
        waitUntil { a.trendingTags().isNotEmpty() }
        // Gives a request that was made time to reach the backend's log before it is counted.
        Thread.sleep(200)
        // A fetch is detected by the shown tags differing from the cached list. With an empty
        // cache, any shown tags count as fetched.
        val fetched = a.trendingTags() != cached.hotSearchList
        assertEquals(fetched, searchRequestsTo("search/top_keyword").size > before)
        if (fetched) {
            assertEquals(12, a.trendingTags().size)
            // A fresh fetch is stored with a creation time from the last minute.
            assertTrue(System.currentTimeMillis() - prefs.getHotSearch()!!.createDate < 60_000)
        }
        return fetched
    }

    @Test fun hotKeywordCacheIsUsedFor12HoursOnTheSameServerUnlessEmpty() {
        prefs.setIpConfig(IpConfig.IP_REPLACE)
        val tag = LanguageUtils.preferredLanguageTag
        val hour = 60 * 60 * 1000L
        val now = System.currentTimeMillis()
        val words = listOf("cachedword")
        // The cache is reused only here: 11 hours old, on the stored server, and not empty. At 12
        // hours and one minute it is fetched. An empty cache is fetched even when new. A cache
        // saved for IP_OPEN while IP_REPLACE is stored is fetched too.
        assertEquals(false, fetchedOver(AppConfig(tag, now - 11 * hour, IpConfig.IP_REPLACE, words)))
        assertEquals(true, fetchedOver(AppConfig(tag, now - 12 * hour - 60_000, IpConfig.IP_REPLACE, words)))
        assertEquals(true, fetchedOver(AppConfig(tag, now, IpConfig.IP_REPLACE, emptyList())))
        assertEquals(true, fetchedOver(AppConfig(tag, now, IpConfig.IP_OPEN, words)))
    }
}
