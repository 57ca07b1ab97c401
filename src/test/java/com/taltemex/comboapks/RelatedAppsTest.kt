/*
 * Exercises the related-apps list that AppRecommendActivity shows for an app, both in Similar mode
 * and in Developer mode, against the backend. The tests check paging by scrolling, the footer
 * texts shown at the end of the list and after a failure, and which page numbers were requested,
 * read from the backend's request log. A one-shot RxJava assembly hook makes one Retrofit call
 * fail, and @After removes the hook again so no later test inherits it.
 */
package com.taltemex.comboapks

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.taltemex.comboapks.model.net.bean.AppSummary
import com.taltemex.comboapks.ui.activity.AppRecommendActivity
import com.taltemex.comboapks.ui.bean.RecommendType
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.ConnectException

@RunWith(RobolectricTestRunner::class)
class RelatedAppsTest {
    @Before fun backend() = TestBackend.start()
    /**
     * Clears the assembly hook in case a test set it but no Retrofit observable consumed it.
     */
    @After fun online() = RxJavaPlugins.setOnObservableAssembly(null)

    private fun open(pkg: String, developer: String, type: RecommendType): AppRecommendActivity {
        // Only the package and developer matter here; the other summary fields are left blank, 4f
        // or null.
        val summary = AppSummary(pkg, "", developer, 4f, "", null)
        val intent = AppRecommendActivity.newIntent(RuntimeEnvironment.getApplication(), summary, type)
        return Robolectric.buildActivity(AppRecommendActivity::class.java, intent).setup().get()
    }

    /**
     * Counts logged requests to one /app endpoint for a package and page. "package_name=$pkg&"
     * needs the following &, so a longer package name that starts with pkg does not match. page is
     * compared as a whole &-part, so page=2 does not match page=20. For example,
     * "/app/similar_detail?package_name=io.tinkerowl.chess&page=2" counts for page 2 only.
     */
    private fun asks(path: String, pkg: String, page: Int) =
        TestBackend.requests.count { it.startsWith("/app/$path?") && "package_name=$pkg&" in it && "page=$page" in it.split('&') }

    /** Fails the next request the app makes as if the server could not be reached. */
    private fun failNextRequest() = RxJavaPlugins.setOnObservableAssembly(object : io.reactivex.functions.Function<Observable<*>, Observable<*>> {
        override fun apply(o: Observable<*>): Observable<*> {
            // Only observables whose class comes from Retrofit are replaced; the app's other
            // streams pass through untouched.
            if (!o.javaClass.name.startsWith("retrofit2.")) return o
            // The hook removes itself before failing, so exactly one request fails and the retry
            // goes out normally.
            RxJavaPlugins.setOnObservableAssembly(null)
            return Observable.error<Any>(ConnectException("offline"))
        }
    })

    @Test fun similarListPagesOnToItsEnd() {
        val a = open("io.tinkerowl.chess", "Tinker Owl", RecommendType.Similar)
        assertEquals("Similar apps", a.findViewById<Toolbar>(R.id.tool_bar).title)
        val list = a.findViewById<RecyclerView>(R.id.recycler_view_1)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals("Brightleaf Sudoku", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.app_name_tv_2).text)
        // The first page holds five apps.
        assertEquals(5, adapter.data.size)
        list.scrollToPosition(5)
        // Scrolling to the first row past the data loads page 2, which brings the total to nine.
        waitUntil { adapter.data.size == 9 }
        waitUntil { asks("similar_detail", "io.tinkerowl.chess", 2) == 1 }
        list.scrollToPosition(9)
        // At the end of the data the footer row reads "No more data", and no page 3 is ever
        // requested.
        waitUntil { (list.findViewHolderForAdapterPosition(9)?.itemView as? TextView)?.text == "No more data" }
        assertEquals(0, asks("similar_detail", "io.tinkerowl.chess", 3))
    }

    /** RecommendPresenter: a failed next page is asked again, not the one after it, on retry. */
    @Test fun failedNextPageIsAskedAgainOnRetry() {
        val a = open("org.brightleaf.notes", "Brightleaf Labs", RecommendType.Developer)
        assertEquals("More from this developer", a.findViewById<Toolbar>(R.id.tool_bar).title)
        val list = a.findViewById<RecyclerView>(R.id.recycler_view_1)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        waitUntil { adapter.data.size == 5 }
        // The hook is set only after page 1 arrived, so the failure hits the page-2 request.
        failNextRequest()
        list.scrollToPosition(5)
        // The footer is looked up again on each call, because the view holder at position 5 can be
        // replaced.
        val footer = { list.findViewHolderForAdapterPosition(5)?.itemView as? TextView }
        waitUntil { footer()?.text == "Loading failed, tap to retry" }
        assertEquals(5, adapter.data.size)
        // Tapping the failed footer retries. The request must be for page 2 again, not page 3.
        footer()!!.performClick()
        waitUntil { adapter.data.size == 6 }
        waitUntil { asks("dev_detail", "org.brightleaf.notes", 2) == 1 }
        assertEquals(0, asks("dev_detail", "org.brightleaf.notes", 3))
    }
}
