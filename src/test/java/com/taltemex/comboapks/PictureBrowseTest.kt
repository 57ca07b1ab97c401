/*
 * Exercises the picture browser under Robolectric against the local backend that TestBackend
 * starts. The tests cover opening it from a detail screen's screenshot gallery, paging, closing it
 * by a drag, saving into the photo folder, sharing, and saving without permission. Each test
 * builds PictureBrowseActivity from an intent that carries a PictureSelectConfigBean and drives
 * saving and sharing through the toolbar menu. Results are awaited with waitUntil because they are
 * posted to the main looper after network or disk work.
 */
package com.taltemex.comboapks

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.view.MotionEvent
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import com.taltemex.comboapks.ui.activity.PictureBrowseActivity
import com.taltemex.comboapks.ui.bean.PictureBean
import com.taltemex.comboapks.ui.bean.PictureSelectConfigBean
import com.taltemex.comboapks.ui.widget.ColorStatusBarView
import com.taltemex.comboapks.ui.widget.layout.FingerFrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PictureBrowseTest {
    /**
     * Runs before each test: the backend has to be up before a picture is requested, and external
     * storage is marked mounted for the save tests.
     */
    @Before fun backend() {
        TestBackend.start()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    /**
     * This is a getter, so the folder is resolved against the external storage directory on each
     * call rather than once.
     */
    private val photoDir get() = File(Environment.getExternalStorageDirectory(), "0Combo/photo")

    /**
     * Builds a browser over a single PictureBean made with url in its first two places and
     * selected at index 0. The default url is a screenshot served by the backend.
     */
    private fun openBrowser(url: String = "http://127.0.0.1:18080/img/shot/io.tinkerowl.chess-1.png"): PictureBrowseActivity {
        val config = PictureSelectConfigBean.PictureSelectConfigBuilder()
            .withPictureBeanList(arrayListOf(PictureBean(url, url, ""))).withSelectIndex(0).build()
        val intent = PictureBrowseActivity.newIntent(RuntimeEnvironment.getApplication(), config)
        return Robolectric.buildActivity(PictureBrowseActivity::class.java, intent).setup().get()
    }

    /**
     * Runs a toolbar menu item by id, the way a tap on it would.
     */
    private fun PictureBrowseActivity.menu(id: Int) = findViewById<Toolbar>(R.id.tool_bar).menu.performIdentifierAction(id, 0)

    @Test fun screenshotTapOpensBrowserAtThatIndexAndDragDownCloses() {
        val detail = DetailScreens.open("io.tinkerowl.chess", "Owl Chess", "Tinker Owl")
        val gallery = detail.findViewById<RecyclerView>(R.id.gallery_rv)
        // The chess detail lists four screenshots. The holder at position 2 exists only after it
        // is scrolled into view and laid out.
        waitUntil { gallery.adapter!!.itemCount == 4 }
        gallery.scrollToPosition(2)
        waitUntil { gallery.findViewHolderForAdapterPosition(2) != null }
        gallery.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // Robolectric records a started activity instead of showing it. The intent is taken here
        // and launched by hand below, and position 2 must carry the third screenshot file.
        val intent = shadowOf(detail).nextStartedActivity
        val config = intent.getParcelableExtra<PictureSelectConfigBean>("key_picture_config")!!
        assertTrue(config.pictureBeanList[2].originalUrl.endsWith("/img/shot/io.tinkerowl.chess-3.png"))

        val browser = Robolectric.buildActivity(PictureBrowseActivity::class.java, intent).setup().get()
        val pager = browser.findViewById<ViewPager>(R.id.view_pager_fixed)
        // The browser opens on the tapped index, and its title counts from one: index 2 of 4 reads
        // 3/4.
        assertEquals(2, pager.currentItem)
        assertEquals("3/4", browser.findViewById<Toolbar>(R.id.tool_bar).title)
        pager.currentItem = 3
        assertEquals("4/4", browser.findViewById<Toolbar>(R.id.tool_bar).title)

        // A drag down past a fifth of the page's height closes the browser.
        val page = DetailScreens.views(pager, FingerFrameLayout::class.java).first()
        waitUntil { page.height > 0 }
        // The drag runs from y=100 to y=100+height/2, so it covers half the page's height. For a
        // page 800 high, it ends at 500 after moving 400, well past a fifth (160).
        val end = 100f + page.height / 2
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 160f,
                MotionEvent.ACTION_MOVE to end, MotionEvent.ACTION_UP to end)) {
            // This is checked before every event, so the browser has to stay open through the down
            // and both moves and may finish only after the up.
            assertFalse(browser.isFinishing)
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
        assertTrue(browser.isFinishing)
    }

    @Test fun savesToThePhotoFolderAndSharesAContentUri() {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val browser = openBrowser()
        browser.menu(R.id.action_save)
        // The wait ends once a non-empty PNG is in the photo folder. The toast naming that folder
        // is awaited next.
        waitUntil { photoDir.listFiles()?.any { it.name.endsWith(".png") && it.length() > 0 } == true }
        waitUntil { ShadowToast.getTextOfLatestToast() == browser.getString(R.string.picture_has_save_to, photoDir.absolutePath) }

        browser.menu(R.id.action_share)
        // The chooser starts asynchronously, so it is awaited with peek before nextStartedActivity
        // takes it.
        waitUntil { shadowOf(browser).peekNextStartedActivity() != null }
        val chooser = shadowOf(browser).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        // The picture is shared as a content Uri under this provider authority, not as a file
        // path.
        assertEquals("com.taltemex.comboapks.fileprovider", uri.authority)
    }

    /** ImageFileCache: a dot in a folder of the picture's path stays out of the saved file's name. */
    @Test fun savesAPictureWhoseFolderNameHasADot() {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The cache folder's name contains a dot. The picture is a copy of a bundled drawable, so
        // it holds real PNG bytes.
        val folder = File(RuntimeEnvironment.getApplication().cacheDir, "v1.2").apply { mkdirs() }
        val picture = File(folder, "shot.png").apply { writeBytes(File("src/main/res/drawable/default_app_screenshot.png").readBytes()) }
        val browser = openBrowser(Uri.fromFile(picture).toString())
        browser.menu(R.id.action_save)
        waitUntil { ShadowToast.getTextOfLatestToast() == browser.getString(R.string.picture_has_save_to, photoDir.absolutePath) }
        // single() fails on zero files or several, so exactly one file must be saved, and its name
        // has to end in .png.
        assertTrue(photoDir.listFiles()!!.single().name.endsWith(".png"))
    }

    /** ColorStatusBarView: a colour that the layout sets is used, white too. */
    @Test fun statusBarViewKeepsAWhiteColourFromItsLayout() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.status_bar_color, "#ffffffff").build()
        val view = ColorStatusBarView(openBrowser(), attrs)
        // With a non-translucent background, the view must show the attribute's colour as a
        // ColorDrawable.
        view.setIsBackgroundTranslucentColor(false)
        assertEquals(Color.WHITE, (view.background as ColorDrawable).color)
    }

    /** ImagePresenter: without storage permission nothing is fetched or saved, a toast says why. */
    @Test fun saveWithoutStoragePermissionOnlyToasts() {
        // No permission is granted here, so the save request meets a denial.
        val browser = openBrowser()
        browser.menu(R.id.action_save)
        waitUntil { ShadowToast.getTextOfLatestToast() == browser.getString(R.string.error_request_storage_error_info) }
        // isNullOrEmpty accepts both a photo folder that was never created and an empty one.
        assertTrue(photoDir.listFiles().isNullOrEmpty())
    }
}
