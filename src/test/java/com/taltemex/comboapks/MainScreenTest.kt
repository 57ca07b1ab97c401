/*
 * Runs MainActivity against TestBackend to check its start-up, its back-button rules and the crash
 * report written by CrashHandler. The first test walks the bottom bar, the drawer menu and the
 * storage-permission request. The second times back presses against the drawer and a two-second
 * exit window. The third calls the handler's private saveCrashLog directly and reads the file it
 * writes.
 */
package com.taltemex.comboapks

import android.Manifest
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.google.android.material.navigation.NavigationView
import com.taltemex.comboapks.ui.activity.CommonSingleActivity
import com.taltemex.comboapks.ui.activity.MainActivity
import com.taltemex.comboapks.ui.activity.WebViewActivity
import com.taltemex.comboapks.utils.crash.CrashHandler
import com.taltemex.comboapks.utils.io.StoragePaths
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs 1 (start), 15 (back) and 16 (crash log) of the main screen. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Before fun backend() = TestBackend.start()

    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun open() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test fun startShowsPagesDrawerAndAsksForStorage() {
        val activity = open()
        val toolbar = activity.findViewById<Toolbar>(R.id.tool_bar)
        val bar = activity.findViewById<AHBottomNavigation>(R.id.bottom_navigation_view)
        val pager = activity.findViewById<ViewPager>(R.id.custom_view_pager)
        // Titles are read from the bar's items, in order.
        assertEquals(listOf("Home", "Ranking", "Search"), (0..2).map { bar.getItem(it).getTitle(activity) })
        assertEquals("Home", toolbar.title)
        // Going 2, 1, 0 ends on Home and shows that each tap moves both the toolbar title and the
        // pager.
        for ((tab, title) in listOf(2 to "Search", 1 to "Ranking", 0 to "Home")) {
            bar.getChildAt(tab).performClick()
            assertEquals(title, toolbar.title)
            assertEquals(tab, pager.currentItem)
        }
        // The pages are built without titles, so asking for one gives none.
        assertNull(pager.adapter!!.getPageTitle(0))

        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        // Only visible items are compared; nav_test is in the menu but hidden.
        val shown = (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }
        assertEquals(listOf("Language", "Open source licences", "Privacy policy", "Version 5.3.1"),
                shown.map { it.title.toString() })
        assertFalse(menu.findItem(R.id.nav_test).isVisible)
        menu.performIdentifierAction(R.id.nav_language, 0)
        assertEquals(CommonSingleActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Each of these items opens WebViewActivity on a page bundled in the app's assets.
        for ((id, page) in listOf(R.id.nav_development_source to "open_source_library.html", R.id.nav_privacy_policy to "privacy_policy.html")) {
            menu.performIdentifierAction(id, 0)
            val web = shadowOf(activity).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, web.component!!.className)
            assertEquals("file:///android_asset/$page", web.getStringExtra("web_url_key"))
        }

        // Storage is asked for at start; refusing it shows the prompt.
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        // Every requested permission is answered as denied, as when a user refuses.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // Lets anything posted by the result handler run before the toast is read.
        looper.idle()
        assertEquals(activity.getString(R.string.read_write_permission_prompt), ShadowToast.getTextOfLatestToast())

        // Once granted, nothing is asked and nothing is shown.
        val toasts = ShadowToast.shownToastCount()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val again = open()
        looper.idle()
        // With both permissions already held, a new MainActivity asks for none.
        assertNull(shadowOf(again).lastRequestedPermission)
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    @Test fun backClosesDrawerFirstThenLeavesOnSecondPressWithinTwoSeconds() {
        val activity = open()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Opened without animation, so the drawer is fully open at once.
        drawer.openDrawer(GravityCompat.START, false)
        val toasts = ShadowToast.shownToastCount()
        activity.onBackPressed()
        // The drawer slides shut as it is drawn, frame by frame.
        repeat(50) { looper.idleFor(Duration.ofMillis(20)); drawer.computeScroll() }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // Closing the drawer uses up the press without a toast.
        assertEquals(toasts, ShadowToast.shownToastCount())

        activity.onBackPressed()
        // A first press with the drawer shut only shows the exit prompt.
        assertEquals(activity.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast())
        Thread.sleep(2100) // the presses are timed by the wall clock
        activity.onBackPressed()
        // The press after the window has passed counts as a new first press, so it shows the
        // prompt again and the activity stays.
        assertEquals(toasts + 2, ShadowToast.shownToastCount())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        // A press within two seconds of the previous one finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test fun uncaughtExceptionIsWrittenAsCrashReport() {
        // With external storage reported as mounted, the crash file can be placed there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // App's start installs the handler; uncaughtException writes the report, then kills the
        // process, so the writing step is run alone here.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue(handler is CrashHandler)
        // The exception is created here, so its top stack frame is this test method, which the
        // report's MethodName and ClassName lines must name.
        val crash = IllegalStateException("disk on fire")
        CrashHandler::class.java.getDeclaredMethod("saveCrashLog", Throwable::class.java)
                .apply { isAccessible = true }.invoke(handler, crash)
        // The !! fails the test if no crash file path is given.
        val report = StoragePaths.getCrashLogFile()!!.readText()
        assertTrue(StoragePaths.getCrashLogFile()!!.path.contains("0Combo/crash"))
        for (line in listOf("ApplicationId:com.taltemex.comboapks", "TypeInfo:java.lang.IllegalStateException",
                "Message:disk on fire", "MethodName:uncaughtExceptionIsWrittenAsCrashReport",
                "ClassName:" + MainScreenTest::class.java.name)) {
            assertTrue(line, report.lines().contains(line))
        }
        // The stack trace is written into the report too.
        assertTrue(report.contains("at " + MainScreenTest::class.java.name))
    }
}
