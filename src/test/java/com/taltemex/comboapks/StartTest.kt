package com.taltemex.comboapks

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.taltemex.comboapks.model.net.gilde.ImagePosition
import com.taltemex.comboapks.model.net.gilde.ImageRequest
import com.taltemex.comboapks.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before fun backend() = TestBackend.start()

    @Test fun mainActivityOpensOnHomeAndLoadsRecommendations() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("Home", activity.findViewById<Toolbar>(R.id.tool_bar).title)
        waitUntil {
            val lists = ArrayList<RecyclerView>()
            fun walk(v: android.view.View) { if (v is RecyclerView) lists.add(v); if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
            walk(activity.window.decorView)
            lists.any { (it.adapter?.itemCount ?: 0) > 1 }
        }
        // Glide runs the app's module: its loader takes the app's ImageRequest, and row images arrive.
        val request = ImageRequest("http://127.0.0.1:18080/img/icon/x.png", ImagePosition.Icon)
        assertTrue(Glide.get(activity).registry.getModelLoaders(request).isNotEmpty())
        waitUntil { TestBackend.requests.any { it.startsWith("/img/") } }
    }
}
