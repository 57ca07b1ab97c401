/*
 * Checks the hidden server switch in MainActivity's drawer. Picking the other server has to store
 * the choice, point ApiConfig at it, replace the cached ApiClient, and restart MainActivity as a
 * new task. After the restart, a detail request must come back with links on the chosen host. The
 * stored choice and the client are reset both before and after each test, so every test starts on
 * IP_REPLACE with no cached client.
 */
package com.taltemex.comboapks

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import app.net.api.AppRepository
import app.net.client.ApiClient
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.list.SingleChoiceViewHolder
import com.afollestad.materialdialogs.list.getRecyclerView
import com.google.android.material.navigation.NavigationView
import com.taltemex.comboapks.app.ApiConfig
import com.taltemex.comboapks.model.net.bean.AppInfo
import com.taltemex.comboapks.model.prefs.AppPreferences
import com.taltemex.comboapks.ui.activity.MainActivity
import com.taltemex.comboapks.ui.bean.IpConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ServerChoiceTest {
    @Before fun backend() {
        TestBackend.start()
        AppPreferences.getInstance().setIpConfig(IpConfig.IP_REPLACE)
        // Drops the cached client, so getOrCreate builds one for the server stored above.
        ApiClient.clear()
    }

    // The stored choice and the client outlive a test, so both are put back.
    @After fun restore() {
        AppPreferences.getInstance().setIpConfig(IpConfig.IP_REPLACE)
        ApiClient.clear()
    }

    @Test fun pickingTheOtherServerStoresItResetsTheClientAndRestarts() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Kept to prove below that switching servers builds a new client instead of reusing this
        // one.
        val oldClient = ApiClient.getOrCreate()
        // The entry is hidden in the drawer; its action is what the dialog hangs on.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_test, 0)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val list = dialog.getRecyclerView()
        // The dialog lists two servers, and its rows are bound asynchronously.
        waitUntil { list.childCount == 2 }
        val rows = (0..1).map { list.findViewHolderForAdapterPosition(it) as SingleChoiceViewHolder }
        assertEquals(listOf(main.getString(R.string.ip_replace), main.getString(R.string.ip_open)),
            rows.map { it.titleView.text.toString() })
        // The stored IP_REPLACE is the checked row, which follows from the setup in @Before.
        assertEquals(listOf(true, false), rows.map { it.controlView.isChecked })

        rows[1].itemView.performClick()
        assertEquals(IpConfig.IP_OPEN, AppPreferences.getInstance().getIpConfig())
        // The base url becomes the ip_open string itself.
        assertEquals(main.getString(R.string.ip_open), ApiConfig.url)
        assertNotSame(oldClient, ApiClient.getOrCreate())
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Walks started activities until a MainActivity intent turns up. The sequence ends at
        // null, so first() fails if none was started.
        val restart = generateSequence { app.nextStartedActivity }
            .first { it.component?.className == MainActivity::class.java.name }
        // The restart clears the task, so the old activity stack is not kept.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        // After the restart requests go to the other host, which the backend echoes in its links.
        val restarted = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        var info: AppInfo? = null
        // Only values are handled; an error would leave info null and time out the wait.
        AppRepository.loadAppDetail(restarted, "io.tinkerowl.chess").subscribe { info = it }
        waitUntil { info != null }
        // The icon is the failure message, so a wrong host shows up in the report.
        assertTrue(info!!.icon, info!!.icon.startsWith(main.getString(R.string.ip_open)))
    }
}
