/*
 * One test method drives the whole run. It launches the launcher activity and pumps the main
 * looper until a list is filled. It then writes a text report of the toolbar, drawer, bottom bar
 * and list rows, and saves the decor view as a PNG. The helpers walk the view tree recursively,
 * and idleUntil is the only place time passes.
 */
package com.taltemex.comboapks

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.google.android.material.navigation.NavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start in its host, run by build/start.sh and not by the tests: Robolectric creates the
 * real App and the manifest's launcher activity, which load the home page from the backend
 * stand-in; then this prints what the screen shows and saves a picture of the window.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The launcher is found through the package manager, not named, so the class comes from
        // the manifest; first() throws if no activity matches.
        val launcher = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launcher) as Class<Activity>
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // is attached and laid out.
        val activity = Robolectric.buildActivity(activityClass, launch.setClassName(app, launcher)).setup().get()
        val root = activity.window.decorView

        // Waits up to 20 s for any shown list to hold more than one item.
        idleUntil(20_000) { visibleLists(root).any { (it.adapter?.itemCount ?: 0) > 1 } }
        // Gives the row images time to arrive from the backend.
        idleUntil(3_000) { false }

        val report = StringBuilder()
        report.append("Toolbar: ").append(activity.findViewById<Toolbar>(R.id.tool_bar).title).append('\n')
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        report.append("Drawer: ").append((0 until menu.size()).map { menu.getItem(it) }
            .filter { it.isVisible }.joinToString(" | ") { it.title.toString() }).append('\n')
        val bar = activity.findViewById<AHBottomNavigation>(R.id.bottom_navigation_view)
        // Only the first three bottom bar items are reported.
        report.append("Bottom bar: ").append((0 until 3).joinToString(" | ") { bar.getItem(it).getTitle(activity) }).append('\n')
        for (list in visibleLists(root)) {
            // Rows are the list's attached children, so only rows currently laid out are reported,
            // numbered from 1 by child index.
            for (i in 0 until list.childCount) {
                val texts = ArrayList<String>()
                collectTexts(list.getChildAt(i), texts)
                if (texts.isNotEmpty()) report.append("Row ").append(i + 1).append(": ").append(texts.joinToString(" | ")).append('\n')
            }
        }

        val out = File("target/start").apply { mkdirs() }
        // Uses the decor view's laid-out size; a zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, "main.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        report.append("Picture: target/start/main.png (").append(root.width).append('x').append(root.height).append(")\n")
        File(out, "screen.txt").writeText(report.toString())
        activity.finish()
    }

    private fun visibleLists(view: View): List<RecyclerView> {
        val found = ArrayList<RecyclerView>()
        // isShown needs every ancestor visible, and getGlobalVisibleRect needs a non-empty part on
        // screen, so lists in hidden parts of the window are left out.
        if (view is RecyclerView && view.isShown && view.getGlobalVisibleRect(Rect())) found.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) found.addAll(visibleLists(view.getChildAt(i)))
        return found
    }

    private fun collectTexts(view: View, texts: MutableList<String>) {
        if (!view.isShown) return
        // Newlines become spaces so each row stays on one report line.
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString().replace('\n', ' '))
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
    }

    private fun idleUntil(timeoutMs: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        // The condition is checked before each idle, so a condition already true returns at once.
        // idleUntil(3_000) { false } simply runs the looper for 3 s.
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }
}
