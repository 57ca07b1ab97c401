/*
 * Smoke-tests app start-up and the app's Glide setup against the backend. The first test opens
 * MainActivity and waits until some RecyclerView in the window holds more than one item. It then
 * checks that Glide has a loader for the app's ImageRequest and that image requests reach the
 * backend. The second test builds GlideRequests by hand with a lifecycle that starts its listeners
 * at once. It then checks that a listener and a URL set on an auto-clone request still load and
 * report a result.
 */
package com.taltemex.comboapks

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.LifecycleListener
import com.bumptech.glide.manager.RequestManagerTreeNode
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.taltemex.comboapks.model.net.gilde.GlideRequest
import com.taltemex.comboapks.model.net.gilde.GlideRequests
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
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before fun backend() = TestBackend.start()

    @Test fun mainActivityOpensOnHomeAndLoadsRecommendations() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("Home", activity.findViewById<Toolbar>(R.id.tool_bar).title)
        waitUntil {
            val lists = ArrayList<RecyclerView>()
            // Recursively collects every RecyclerView in the view tree, because the list that
            // loads first is not known by id.
            fun walk(v: android.view.View) { if (v is RecyclerView) lists.add(v); if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
            walk(activity.window.decorView)
            // The wait ends once any list holds more than one item.
            lists.any { (it.adapter?.itemCount ?: 0) > 1 }
        }
        // Glide runs the app's module: its loader takes the app's ImageRequest, and row images arrive.
        val request = ImageRequest("http://127.0.0.1:18080/img/icon/x.png", ImagePosition.Icon)
        // The app's Glide module has to register a loader that accepts ImageRequest models.
        assertTrue(Glide.get(activity).registry.getModelLoaders(request).isNotEmpty())
        // Some image under /img/ was requested from the backend.
        waitUntil { TestBackend.requests.any { it.startsWith("/img/") } }
    }

    /** GlideRequest: on an auto-clone request the listener and the model land on the copy it returns, which loads. */
    @Test fun autoCloneRequestLoadsItsModelAndCallsItsListener() {
        val context = RuntimeEnvironment.getApplication()
        val lifecycle = object : Lifecycle {
            // Starts every listener as soon as it is added, so the request manager runs requests
            // without an activity lifecycle.
            override fun addListener(listener: LifecycleListener) = listener.onStart()
            override fun removeListener(listener: LifecycleListener) {}
        }
        // The tree node reports no descendant request managers.
        val requests = GlideRequests(Glide.get(context), lifecycle, RequestManagerTreeNode { emptySet() }, context)
        var called = false
        @Suppress("UNCHECKED_CAST")
        (requests.asDrawable().autoClone() as GlideRequest<Drawable>).listener(object : RequestListener<Drawable> {
            // Both callbacks return false, so Glide still delivers to the target. Success and
            // failure both count, because the test checks only that the listener runs and the URL
            // was requested.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean) = false.also { called = true }
            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean) = false.also { called = true }
        }).load("http://127.0.0.1:18080/img/icon/auto-clone.png").submit()
        waitUntil { called && TestBackend.requests.any { it.startsWith("/img/icon/auto-clone.png") } }
    }
}
