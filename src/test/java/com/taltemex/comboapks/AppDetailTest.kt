/*
 * Drives AppDetailActivity against TestBackend under Robolectric. Each test opens the screen for a
 * package and waits for the asynchronous loads. It then checks the shown fields, the requests the
 * backend recorded, and the intents or toasts that clicks produce. DetailScreens holds the helpers
 * for opening the screen and searching the view tree.
 */
package com.taltemex.comboapks

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.taltemex.comboapks.model.net.bean.AppSummary
import com.taltemex.comboapks.ui.activity.AppDetailActivity
import com.taltemex.comboapks.ui.activity.AppRecommendActivity
import com.taltemex.comboapks.ui.bean.RecommendType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Helpers of the detail and picture browser tests. */
internal object DetailScreens {
    /** Opens the detail screen the way a list row does: through the activity's own createIntent. */
    fun open(pkg: String, name: String, developer: String, stars: Float = 4.5f): AppDetailActivity {
        // Only summary fields are set here; the rest of the detail comes from the screen's own
        // request to the backend.
        val summary = AppSummary(pkg, name, developer, stars, "http://127.0.0.1:18080/img/icon/$pkg.png", null)
        val intent = AppDetailActivity.createIntent(RuntimeEnvironment.getApplication(), summary, "app_detail_recommend_list")
        // setup() runs the lifecycle to resumed, so the loads start before open returns; their
        // results arrive later, hence the waits in the tests.
        return Robolectric.buildActivity(AppDetailActivity::class.java, intent).setup().get()
    }

    fun <T : View> views(root: View, type: Class<T>): List<T> {
        val found = ArrayList<T>()
        // Depth-first with the parent before its children, so results come in tree order; the root
        // itself counts when it matches.
        if (type.isInstance(root)) found.add(type.cast(root)!!)
        if (root is ViewGroup) for (i in 0 until root.childCount) found.addAll(views(root.getChildAt(i), type))
        return found
    }
}

@RunWith(RobolectricTestRunner::class)
class AppDetailTest {
    /**
     * The tests read TestBackend.requests as request paths with their query strings.
     */
    @Before fun backend() = TestBackend.start()

    private fun AppDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test fun detailShowsTheAppItsRowsAndOpensGooglePlay() {
        val a = DetailScreens.open("org.brightleaf.notes", "Brightleaf Notes", "Brightleaf Labs", 4.6f)
        // The version is the first detail field waited on; once it shows, the other detail fields
        // are asserted directly.
        waitUntil { a.text(R.id.version_tv) == "5.2.0" }
        // The related rows are requested by package and by developer; the developer name arrives
        // URL-encoded, with its space as %20.
        waitUntil {
            TestBackend.requests.any { it.startsWith("/app/similar_detail?") && "package_name=org.brightleaf.notes" in it } &&
                TestBackend.requests.any { it.startsWith("/app/dev_detail?") && "developer=Brightleaf%20Labs" in it }
        }
        assertEquals("Brightleaf Notes", a.text(R.id.app_name_tv))
        assertEquals("Brightleaf Labs", a.text(R.id.company_tv))
        assertEquals("4.6", a.text(R.id.score_number_tv))
        assertTrue(a.findViewById<android.widget.ImageView>(R.id.icon_iv).drawable != null)
        assertEquals(4, a.findViewById<RecyclerView>(R.id.gallery_rv).adapter!!.itemCount)
        assertEquals("2024-05-14", a.text(R.id.update_data_tv))
        assertEquals("17.50 MB", a.text(R.id.size_tv))
        assertEquals("Google Play", a.text(R.id.source_tv))
        assertEquals("Version: 5.2.0", a.text(R.id.version_tv_2))
        assertTrue(a.text(R.id.what_new_info_tv).startsWith("Faster search."))
        // The long what's new and description start collapsed to 4 lines; each arrow toggles its text.
        fun assertArrowToggles(textId: Int, arrowId: Int) {
            val text = a.findViewById<TextView>(textId)
            val arrow = a.findViewById<View>(arrowId)
            assertEquals(View.VISIBLE, arrow.visibility)
            assertEquals(4, text.maxLines)
            arrow.performClick()
            assertEquals(Int.MAX_VALUE, text.maxLines)
            arrow.performClick()
            assertEquals(4, text.maxLines)
        }
        assertArrowToggles(R.id.what_new_info_tv, R.id.what_new_right_arrow_fl)
        assertTrue(a.text(R.id.description_tv).startsWith("Write notes"))
        assertArrowToggles(R.id.description_tv, R.id.desc_right_arrow_fl)

        // Similar and developer rows, each titled, each with a page of apps.
        val titles = DetailScreens.views(a.findViewById<View>(R.id.info_content_ll), TextView::class.java)
            .filter { (it.parent as View).id == R.id.title_ll }
        // Titles are text views directly inside a title_ll, taken in tree order, so the similar
        // row comes before the developer row.
        assertEquals(listOf("Similar apps", "More from this developer"), titles.map { it.text.toString() })
        val rows = DetailScreens.views(a.findViewById<View>(R.id.info_content_ll), RecyclerView::class.java).filter { it.id == R.id.recycler_view }
        assertEquals(listOf(5, 5), rows.map { it.adapter!!.itemCount })

        a.findViewById<View>(R.id.start_google_play_iv).performClick()
        // nextStartedActivity takes the oldest recorded start, so each click's intent is read once
        // and in click order.
        val store = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("com.android.vending", store.`package`)
        assertTrue(store.dataString!!.endsWith("org.brightleaf.notes"))

        // The developer name and the similar row's title open the related lists.
        a.findViewById<View>(R.id.company_tv).performClick()
        val dev = shadowOf(a).nextStartedActivity
        assertEquals(AppRecommendActivity::class.java.name, dev.component!!.className)
        assertEquals(RecommendType.Developer, dev.getSerializableExtra("key_recommend_type_param"))
        (titles[0].parent as View).performClick()
        // The click goes to the title's title_ll parent rather than to the text view itself.
        assertEquals(RecommendType.Similar, shadowOf(a).nextStartedActivity.getSerializableExtra("key_recommend_type_param"))
    }

    @Test fun googlePlayButtonToastsForAnotherSource() {
        val a = DetailScreens.open("org.brightleaf.scanner", "Brightleaf Scanner", "Brightleaf Labs")
        // This package's source is the developer site, so the Play button has nowhere to go.
        waitUntil { a.text(R.id.source_tv) == "Developer site" }
        a.findViewById<View>(R.id.start_google_play_iv).performClick()
        assertNull(shadowOf(a).nextStartedActivity)
        assertEquals(a.getString(R.string.failed_start_google_play), ShadowToast.getTextOfLatestToast())
    }

    /** AppDetailPresenter: a failed detail shows the error state; its retry asks the detail again. */
    @Test fun unknownPackageShowsErrorAndRetryAsksAgain() {
        // Counts every detail request for this package so far; comparing with before makes entries
        // from earlier tests irrelevant.
        val detailAsks = { TestBackend.requests.count { it.startsWith("/app/detail?") && "package_name=no.such.app" in it } }
        val before = detailAsks()
        val a = DetailScreens.open("no.such.app", "Nothing", "Nobody")
        // The retry control is the first shown Button anywhere in the window, searched again on
        // each call.
        val retry = { DetailScreens.views(a.window.decorView, android.widget.Button::class.java).firstOrNull { it.isShown } }
        waitUntil { retry() != null }
        assertEquals(View.GONE, a.findViewById<View>(R.id.info_content_ll).visibility)
        // Exactly one detail request is made before the click, so reaching before + 2 later proves
        // the retry sent one more.
        waitUntil { detailAsks() == before + 1 }
        retry()!!.performClick()
        // Waits for both the second request and a shown retry button, i.e. the error state has
        // returned after the repeated request.
        waitUntil { detailAsks() == before + 2 && retry() != null }
    }
}
