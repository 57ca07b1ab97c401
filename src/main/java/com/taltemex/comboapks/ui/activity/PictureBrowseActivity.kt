/*
 * Shows a swipeable pager of pictures described by a PictureSelectConfigBean from the launching
 * intent, with a "position/count" toolbar title and optional share and save menu items.
 * initContent binds the views and lays content out behind the system bars, then initData reads the
 * config, builds the menu and adapter, and opens the start page. Page changes keep currentPicture
 * in step, and onMenuItemClick hands its display URL to ImagePresenter, whose results come back
 * through the DownloadView callbacks. Tapping an image toggles full-screen mode, and isFullScreen
 * is the state that both the tap callback and onAlphaChanged read to pick hideBars or showBars.
 */
package com.taltemex.comboapks.ui.activity

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.taltemex.comboapks.R
import com.taltemex.comboapks.ui.activity.adapter.PictureBrowseAdapter
import com.taltemex.comboapks.ui.activity.contract.DownloadView
import com.taltemex.comboapks.ui.activity.misc.BrowseImageClickCallback
import com.taltemex.comboapks.ui.activity.presenter.ImagePresenter
import com.taltemex.comboapks.ui.base.BaseToolbarActivity
import com.taltemex.comboapks.ui.bean.PictureBean
import com.taltemex.comboapks.ui.bean.PictureSelectConfigBean
import com.taltemex.comboapks.ui.widget.ColorStatusBarView
import com.taltemex.comboapks.ui.widget.layout.FingerFrameLayout
import com.taltemex.comboapks.ui.widget.viewpager.CustomViewPager
import com.taltemex.comboapks.utils.IconicsUtils
import com.taltemex.comboapks.utils.IntentUtils
import com.taltemex.comboapks.utils.finger.FingerUtils
import com.taltemex.comboapks.utils.totast.ToastUtils
import com.google.android.material.appbar.AppBarLayout
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial
import com.jaeger.library.StatusBarUtil
import java.io.File

class PictureBrowseActivity : BaseToolbarActivity(), MenuItem.OnMenuItemClickListener,
    DownloadView,
    FingerFrameLayout.OnAlphaChangeListener {

    private lateinit var statusBarView: ColorStatusBarView
    private lateinit var rootFrameLayout: FrameLayout
    private lateinit var viewpagerFixed: CustomViewPager
    private lateinit var toolbar: Toolbar
    private lateinit var appbarLayout: AppBarLayout
    private lateinit var shareMenuItem: MenuItem
    private lateinit var saveMenuItem: MenuItem

    /**
     * True while the bars are hidden; only hideBars and showBars change it, and callers read it to
     * decide which of the two to run next.
     */
    private var isFullScreen = false
    /**
     * Picture on the visible page; it stays null if no config was passed, so menu clicks then do
     * nothing.
     */
    private var currentPicture: PictureBean? = null
    private lateinit var pagerAdapter: PictureBrowseAdapter

    /**
     * Created on first use; initData registers this activity with it as its view, and onDestroy
     * clears it.
     */
    private val picBrowseActPresenter: ImagePresenter by lazy {
        ImagePresenter()
    }

    companion object {

        /**
         * The config goes under key_picture_config, the same key initData reads back with
         * getParcelableExtra.
         */
        fun newIntent(context: Context, pictureSelectConfigBean: PictureSelectConfigBean): Intent {
            val intent = Intent(context, PictureBrowseActivity::class.java)
            intent.putExtra("key_picture_config", pictureSelectConfigBean)
            return intent
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun hideBars() {
        isFullScreen = true
        val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        mActivity.window.decorView.systemUiVisibility = uiOptions
        appbarLayout.animate().translationY(-appbarLayout.height.toFloat())
            .setInterpolator(AccelerateInterpolator()).setDuration(200).start()
    }

    /**
     * Lets content draw behind the status and navigation bars without hiding them, and shows the
     * view that fills the status bar area.
     */
    private fun showStatusBar() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        statusBarView.visibility = View.VISIBLE
    }

    /**
     * Drops the hide-navigation and immersive flags, then moves the app bar down by its height.
     * translationYBy adds to the current offset, so after one hideBars on a 150 px bar it goes
     * from -150 back to 0.
     */
    private fun showBars() {
        isFullScreen = false
        mActivity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        appbarLayout.animate().translationYBy(appbarLayout.height.toFloat())
            .setInterpolator(DecelerateInterpolator()).setDuration(200).start()
    }

    override fun onShareFailed() {
        ToastUtils.showToast(mContext, R.string.error_picture_share_error_hint)
    }

    /**
     * Binds the views that initData and the bar methods use; showStatusBar needs statusBarView
     * bound, so it runs last.
     */
    override fun initContent() {
        super.initContent()
        statusBarView = findViewById(R.id.status_bar_view)
        rootFrameLayout = findViewById(R.id.root_frame_layout)
        viewpagerFixed = findViewById(R.id.view_pager_fixed)
        toolbar = findViewById(R.id.tool_bar)
        appbarLayout = findViewById(R.id.appbar_layout)
        showStatusBar()
    }

    override fun initData() {
        super.initData()
        picBrowseActPresenter.setRootView(this)

        val configBean =
            intent.getParcelableExtra<PictureSelectConfigBean>("key_picture_config")
        // With no config the menu, adapter and pager are left unset and currentPicture stays null.
        if (configBean != null) {
            val pictureList = configBean.pictureBeanList
            var selectIndex = configBean.selectIndex

            val closeDrawable = IconicsUtils.createSizedIcon(
                mContext,
                GoogleMaterial.Icon.gmd_arrow_back
            )
            closeDrawable.color(com.mikepenz.iconics.IconicsColor.colorInt(Color.WHITE))
            toolbar.navigationIcon = closeDrawable
            toolbar.setNavigationOnClickListener {
                onBackPressed()
            }
            toolbar.inflateMenu(R.menu.menu_share_save)
            val menu = toolbar.menu
            shareMenuItem = menu.findItem(R.id.action_share)
            // Share and save appear only when the config enables them; both route to
            // onMenuItemClick on this activity.
            shareMenuItem.isVisible = configBean.isShare
            shareMenuItem.setOnMenuItemClickListener(this)

            saveMenuItem = menu.findItem(R.id.action_save)
            saveMenuItem.isVisible = configBean.isDownload
            saveMenuItem.setOnMenuItemClickListener(this)

            pagerAdapter = PictureBrowseAdapter(mActivity, pictureList)
            // A tap on any image flips full-screen mode: visible bars are hidden, hidden bars are
            // restored.
            pagerAdapter.setCallback(object : BrowseImageClickCallback {
                override fun onClick(view: View) {
                    if (isFullScreen) {
                        showBars()
                    } else {
                        hideBars()
                    }
                }
            })
            // A start index past the end falls back to the first picture, e.g. index 5 with 3
            // pictures opens page 0.
            if (selectIndex >= pictureList.size) {
                selectIndex = 0
            }

            // Keeps every page alive off screen, so no page is rebuilt while swiping, at a memory
            // cost that grows with the list.
            viewpagerFixed.offscreenPageLimit = pictureList.size
            viewpagerFixed.adapter = pagerAdapter
            viewpagerFixed.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Keeps currentPicture on the visible page so the menu acts on it; the title is
                // 1-based, e.g. position 2 of 5 shows 3/5.
                override fun onPageSelected(position: Int) {
                    selectIndex = position
                    currentPicture = pictureList[position]
                    toolbar.title = String.format("%s/%s", selectIndex + 1, pagerAdapter.count)
                }
            })

            // The picture and title are also set directly, because selecting the page the pager is
            // already on, such as index 0, does not fire onPageSelected.
            viewpagerFixed.currentItem = selectIndex
            currentPicture = pictureList[selectIndex]
            toolbar.title = String.format("%s/%s", selectIndex + 1, pagerAdapter.count)
        }
    }

    override fun onDestroy() {
        picBrowseActPresenter.clear()
        super.onDestroy()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Both guards return false when there is no picture or no display URL, so the click is
        // ignored; every path returns false, so the click is never reported as consumed.
        val pictureBean = currentPicture ?: return false
        val displayUrl = pictureBean.getDisplayUrl() ?: return false
        if (item == saveMenuItem) {
            picBrowseActPresenter.saveImage(mActivity, displayUrl)
        } else if (item == shareMenuItem) {
            picBrowseActPresenter.shareImage(mActivity, displayUrl)
        }

        return false
    }

    override fun initListeners() {
        FingerUtils.getFinger(mActivity)
    }

    override fun initStatusBar() {
        StatusBarUtil.setColor(mActivity, Color.BLACK)
    }

    override fun onShareFile(file: File) {
        IntentUtils.shareImages(mContext, file)
    }

    override fun onStoragePermissionDenied() {
        ToastUtils.showToast(mContext, R.string.error_request_storage_error_info)
    }

    override fun onDownloadSuccess(file: File) {
        // Hands the saved file to IntentUtils.scanFile, then shows the path of the folder holding
        // it in the toast.
        IntentUtils.scanFile(mContext, file)
        ToastUtils.showToast(
            mContext,
            String.format(getString(R.string.picture_has_save_to), file.parentFile.absolutePath)
        )
    }

    override fun onAlphaChangeStart(alpha: Float) {

    }

    /**
     * Alpha 0 while full-screen restores the bars; any alpha while the bars are visible hides
     * them; other alpha in full-screen leaves them as they are. The root background turns black at
     * alpha 0 and semi-transparent otherwise.
     */
    override fun onAlphaChanged(alpha: Float) {
        if (alpha == 0f && isFullScreen) {
            showBars()
        } else if (!isFullScreen) {
            hideBars()
        }

        if (alpha == 0f) {
            rootFrameLayout.setBackgroundResource(R.color.black)
        } else {
            rootFrameLayout.setBackgroundResource(R.color.transparent_30)
        }
    }

    override fun onSaveFailed() {
        ToastUtils.showToast(mContext, R.string.error_download_image_error_hint)
    }

    override fun closePage() {
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_picture_browse
    }

    override fun getActivityThemeResId(): Int {
        return R.style.Custom_Transparent
    }

    override fun usesTransition(): Boolean {
        return true
    }
}
