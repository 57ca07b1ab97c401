/*
 * Shows the detail page for one app passed in through the launching Intent. The header (icon,
 * name, developer, rating) is filled at once from that AppSummary, and a presenter request then
 * fetches the full AppInfo plus similar-app and same-developer lists. The AppDetailView callbacks
 * switch the LoadingLayout between loading, content and error states. On success they fill the
 * screenshot gallery, the two collapsible text sections and the recommendation lists. initContent
 * must run before initData, because initData relies on the extras read there and closes the screen
 * when the summary is absent.
 */
package com.taltemex.comboapks.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taltemex.comboapks.R
import com.taltemex.comboapks.model.net.bean.ApiException
import com.taltemex.comboapks.model.net.bean.AppInfo
import com.taltemex.comboapks.model.net.bean.AppSummary
import com.taltemex.comboapks.model.net.gilde.ImagePosition
import com.taltemex.comboapks.model.net.gilde.ImageLoader
import com.taltemex.comboapks.model.net.gilde.ImageRequest
import com.taltemex.comboapks.ui.activity.adapter.AppDetailScreenshotAdapter
import com.taltemex.comboapks.ui.activity.contract.AppDetailView
import com.taltemex.comboapks.ui.activity.misc.AppRecommendView
import com.taltemex.comboapks.ui.activity.presenter.AppDetailPresenter
import com.taltemex.comboapks.ui.base.BaseToolbarActivity
import com.taltemex.comboapks.ui.bean.PictureBean
import com.taltemex.comboapks.ui.bean.RecommendType
import com.taltemex.comboapks.ui.firebase.FirebaseUtils
import com.taltemex.comboapks.ui.misc.Navigator
import com.taltemex.comboapks.ui.widget.divideritem.DividerConfig
import com.taltemex.comboapks.ui.widget.divideritem.DividerItemBean
import com.taltemex.comboapks.ui.widget.divideritem.DividerItemDecoration
import com.taltemex.comboapks.utils.HtmlUtils
import com.taltemex.comboapks.utils.IconicsUtils
import com.taltemex.comboapks.utils.IntentUtils
import com.taltemex.comboapks.utils.LayoutUtils
import com.taltemex.comboapks.utils.ScreenUtils
import com.taltemex.comboapks.utils.ThemeUtils
import com.taltemex.comboapks.utils.format.DateUtils
import com.taltemex.comboapks.utils.format.FileUtils
import com.taltemex.comboapks.utils.listener.AppBarStateChangeListener
import com.taltemex.comboapks.utils.totast.ToastUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

import ezy.ui.layout.LoadingLayout

class AppDetailActivity : BaseToolbarActivity(), AppDetailView {

    /**
     * Created on first use; initData attaches this activity as its view and onDestroy clears it.
     */
    private val appDetailActPresenter by lazy { AppDetailPresenter() }

    private lateinit var toolBar: Toolbar
    private lateinit var loadingViewLl: LoadingLayout
    private lateinit var toolbarTitleTv: TextView

    private lateinit var iconIv: ImageView
    private lateinit var appNameTv: TextView
    private lateinit var companyTv: TextView
    private lateinit var scoreStartIv: ImageView
    private lateinit var scoreNumberTv: TextView
    private lateinit var startGooglePlayIv: ImageView

    // 下面的是 view start
    private lateinit var appbarLayout: AppBarLayout
    private lateinit var infoContentLl: LinearLayout
    private lateinit var galleryLl: LinearLayout
    private lateinit var galleryRv: RecyclerView
    private lateinit var nestedScrollView: NestedScrollView
    // 下面的是 view end

    private lateinit var appInfoBean: AppSummary

    /**
     * Stays empty when the launching Intent has no analytics extra; an empty value turns off the
     * screen tracking and browse logging, while click events still pass it on.
     */
    private var analyticsParam = ""

    /**
     * Built lazily on first use, so mContext and the theme are available by then. Only used when
     * a rating is shown.
     */
    private val startIconDrawable by lazy {
        val drawable = IconicsUtils.createIcon(mContext, GoogleMaterial.Icon.gmd_star)
        drawable.size(com.mikepenz.iconics.IconicsSize.dp(14))
        drawable.color(com.mikepenz.iconics.IconicsColor.colorInt(ThemeUtils.getThemeColor(mContext, R.attr.colorPrimary)))
        drawable
    }

    /**
     * Starts with an empty list that updateGalleryList replaces; the gallery's item decoration
     * reads its data size to find the last item.
     */
    private val appDetailScreenshotAdapter by lazy {
        AppDetailScreenshotAdapter(arrayListOf())
    }

    /**
     * Posting to the main looper runs the line-count checks after the current message, once the
     * new text has been laid out; before layout, TextView.getLineCount() returns 0, which would
     * always hide the expand arrows.
     */
    private val mainLooperHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    // 相似推荐
    private var similarRecommendView: AppRecommendView? = null

    // 开发推荐
    private var developerRecommendView: AppRecommendView? = null

    companion object {

        /**
         * The extra keys here must match the ones read back in initContent, or the detail screen
         * finishes with an error toast.
         */
        fun createIntent(context: Context, appInfoBean: AppSummary, screenType: String): Intent {
            return Intent(context, AppDetailActivity::class.java).apply {
                this.putExtra("key_app_info_param", appInfoBean)
                this.putExtra("key_analytics_param", screenType)
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_app_detail
    }

    /**
     * Looks up every view the class keeps and reads the Intent extras; other view lookups happen
     * later, inside the bind methods.
     */
    override fun initContent() {
        super.initContent()


        appbarLayout = findViewById(R.id.appbar_layout)
        toolBar = findViewById(R.id.tool_bar)
        loadingViewLl = findViewById(R.id.loading_view_ll)
        val collapsingToolbarLayout: CollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout)
        toolbarTitleTv = findViewById(R.id.toolbar_title_tv)

        val summaryViewLl: LinearLayout = findViewById(R.id.summary_view_ll)
        iconIv = findViewById(R.id.icon_iv)
        appNameTv = findViewById(R.id.app_name_tv)
        companyTv = findViewById(R.id.company_tv)
        scoreStartIv = findViewById(R.id.score_start_iv)
        scoreNumberTv = findViewById(R.id.score_number_tv)
        startGooglePlayIv = findViewById(R.id.start_google_play_iv)


        // 下面的是 view
        infoContentLl = findViewById(R.id.info_content_ll)
        galleryLl = findViewById(R.id.gallery_ll)

        galleryRv = findViewById(R.id.gallery_rv)
        nestedScrollView = findViewById(R.id.nest_scroll_view)

        // The local value shadows the property, and the lateinit is only assigned when the extra
        // is present; initData checks isInitialized to tell the two cases apart.
        val appInfoBean = intent.getParcelableExtra<AppSummary>("key_app_info_param")
        if (appInfoBean != null) {
            this.appInfoBean = appInfoBean
        }

        intent.getStringExtra("key_analytics_param")?.also { analyticsParam = it }

        if (analyticsParam.isNotEmpty()) {
            FirebaseUtils.logBrowseAppDetail(this.appInfoBean, analyticsParam)
        }
    }

    /**
     * Wires the header and gallery from the summary, then starts the detail request; nothing after
     * the isInitialized check may run without a summary.
     */
    override fun initData() {
        super.initData()

        appDetailActPresenter.setRootView(this)
        setupToolbar(toolBar)

        // Exits before any use of appInfoBean, since reading an unset lateinit throws.
        if (!this::appInfoBean.isInitialized) {
            ToastUtils.showToast(mContext, R.string.error_info)
            finish()
            return
        }

        // The toolbar title shows the app name only when the app bar is fully collapsed; both the
        // expanded state and any in-between state clear it.
        appbarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {

            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
                toolbarTitleTv.setText(when (state) {
                    AppBarStateChangeListener.State.COLLAPSED -> appInfoBean.name // 折叠状态
                    AppBarStateChangeListener.State.EXPANDED -> "" // 展开状态
                    else -> ""
                })
            }
        })

        // 绑定数据
        ImageLoader(mContext, ImageRequest(appInfoBean.icon, ImagePosition.Icon)).apply {
            placeholder(R.color.placeholder_color)
            load()
            into(iconIv)
        }

        // The star and score are hidden when reviewStars is zero or negative, so unrated apps show
        // no rating row.
        if (appInfoBean.reviewStars > 0) {
            // 评分图标
            scoreStartIv.visibility = View.VISIBLE
            scoreStartIv.setImageDrawable(startIconDrawable)
            // 评分数量
            scoreNumberTv.visibility = View.VISIBLE
            scoreNumberTv.setText("${appInfoBean.reviewStars}")
        } else {
            scoreStartIv.visibility = View.GONE
            scoreNumberTv.visibility = View.GONE
        }

        companyTv.setText(appInfoBean.developer)
        companyTv.setOnClickListener {
            Navigator.openAppRecommend(mContext, appInfoBean, RecommendType.Developer)
        }
        // 暂时先禁用用
        startGooglePlayIv.isEnabled = false

        appNameTv.setText(appInfoBean.name)

        // A retry repeats the same request with the summary's packageName and developer.
        loadingViewLl.setRetryListener {
            requestAppDetail()
        }


        galleryRv.setHasFixedSize(true)
        // The gallery row has a fixed height of 192dp, converted to pixels for the current screen.
        galleryRv.layoutParams.height = ScreenUtils.dpToPx(mContext, 192f)
        galleryRv.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        galleryRv.adapter = appDetailScreenshotAdapter
        // A tap opens the picture browser on every screenshot, not just the tapped one: each URL
        // fills both of the first two PictureBean fields, and the tapped position becomes the
        // start index. Out-of-range positions are ignored.
        appDetailScreenshotAdapter.setOnItemClickListener { _, _, position ->
            val datas = appDetailScreenshotAdapter.data
            if (position < 0 || position >= datas.size) return@setOnItemClickListener
            val pictures = ArrayList<PictureBean>()
            for (url in datas) {
                pictures.add(PictureBean(url, url, ""))
            }
            Navigator.openPictureBrowser(mContext, pictures, position)
            FirebaseUtils.logBigPictureClick(appInfoBean, analyticsParam)
        }

        galleryRv.addItemDecoration(object : DividerItemDecoration() {

            // A 10dp gap (colour 0, unpainted) before each screenshot, and after the last one.
            private val dividerItem = DividerItemBean(0, ScreenUtils.dpToPx(mContext, 10f))

            // With 3 screenshots, positions 0 and 1 get only a start gap and position 2 gets a
            // start and an end gap. With a single screenshot, position 0 equals size-1, so the
            // first branch gives it both gaps. The position-0 branch and the default branch build
            // the same config.
            override fun getDividerConfig(position: Int): DividerConfig {
                // 末尾
                return if (position == appDetailScreenshotAdapter.data.size - 1) {
                    DividerConfig.Builder().apply {
                        setStartDivider(dividerItem)
                        setEndDivider(dividerItem)
                    }.build()
                } else if (position == 0) {
                    // 首部
                    DividerConfig.Builder().apply {
                        setStartDivider(dividerItem)
                    }.build()
                } else {
                    // 普通 item
                    DividerConfig.Builder().apply {
                        setStartDivider(dividerItem)
                    }.build()
                }
            }
        })

        requestAppDetail()

    }

    /**
     * Screen tracking is skipped when no analytics value came with the Intent.
     */
    override fun trackScreen() {
        if (analyticsParam.isNotEmpty()) {
            FirebaseUtils.setCurrentScreen(mActivity, analyticsParam, logTag)
        }
    }

    /**
     * The presenter is cleared before super.onDestroy so it no longer holds this activity as its
     * view.
     */
    override fun onDestroy() {
        appDetailActPresenter.clear()
        super.onDestroy()
    }


    /**
     * Reads the lateinit summary, so this may only be called after initData's isInitialized check
     * has passed.
     */
    private fun requestAppDetail() {
        appDetailActPresenter.loadAppDetails(mContext, appInfoBean.packageName, appInfoBean.developer)
    }

    /**
     * A null or empty list hides the whole gallery section and leaves the adapter untouched;
     * otherwise the list replaces the adapter's data.
     */
    private fun updateGalleryList(screenshots: List<String>?) {

        if (screenshots == null || screenshots.isEmpty()) {
            galleryLl.visibility = View.GONE
        } else {
            galleryLl.visibility = View.VISIBLE
            appDetailScreenshotAdapter.setNewData(screenshots)
        }
    }

    /**
     * The expand state lives in the arrow container's tag. true means the text is collapsed to 4
     * lines and the next tap expands it; false means it is expanded. For text of 6 lines, the
     * posted check sets tag true and maxLines 4. A tap then sets unlimited lines, a down arrow and
     * tag false, and the next tap restores 4 lines and a right arrow. Text of 4 lines or fewer
     * sets tag false and hides the container. Taps before the post runs do nothing, because the
     * tag is not yet a Boolean.
     */
    @SuppressLint("SetTextI18n")
    private fun bindWhatsNew(appInfoBean: AppInfo) {
        val updateTimeTv: TextView = findViewById(R.id.update_time_tv)
        val versionTv: TextView = findViewById(R.id.version_tv_2)
        val descTv: TextView = findViewById(R.id.what_new_info_tv)
        val clickableView: FrameLayout = findViewById(R.id.what_new_right_arrow_fl)
        val rightArrowIv: ImageView = findViewById(R.id.what_new_right_arrow_iv)

        updateTimeTv.setText(formatUpdateDate(appInfoBean))

        // The version label is built by plain string concatenation, which the SetTextI18n
        // suppression above covers.
        versionTv.text = mContext.getString(R.string.version_) + appInfoBean.versionName
        // A null whatsnew becomes an empty string before HTML parsing.
        descTv.setText(HtmlUtils.fromHtml(appInfoBean.whatsnew ?: ""))
        clickableView.setOnClickListener {
            val tag = clickableView.tag
            if (tag is Boolean) {
                if (tag) {
                    descTv.setMaxLines(Int.MAX_VALUE)
                    LayoutUtils.setSvgIcon(mContext, rightArrowIv, R.drawable.ic_arrow_below_svg)
                } else {
                    descTv.setMaxLines(4)
                    LayoutUtils.setSvgIcon(mContext, rightArrowIv, R.drawable.ic_arrow_right_svg)
                }

                clickableView.tag = !tag
                descTv.setText(HtmlUtils.fromHtml(appInfoBean.whatsnew ?: ""))
            }
        }
        // Runs after the text above has been laid out, so lineCount reflects the full unclipped
        // text.
        mainLooperHandler.post {
            if (descTv.lineCount > 4) {
                clickableView.visibility = View.VISIBLE
                clickableView.tag = true
                clickableView.isEnabled = true
                descTv.setMaxLines(4)
            } else {
                clickableView.tag = false
                clickableView.visibility = View.GONE
                clickableView.isEnabled = false
            }
            descTv.setText(HtmlUtils.fromHtml(appInfoBean.whatsnew ?: ""))
        }
    }

    /**
     * Order matters: showContent reveals the body and the height reset undoes showLoading's fixed
     * height, and only then is each section filled from the loaded AppInfo.
     */
    override fun showAppDetail(appDetailInfoBean: AppInfo, similarAppList: List<AppSummary>, developerAppList: List<AppSummary>) {
        loadingViewLl.showContent()

        // Undoes the fixed height set in showLoading, so the loaded content can take the full
        // height.
        nestedScrollView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

        // Enables the Google Play button that initData left disabled.
        bindGooglePlayButton(appDetailInfoBean)

        updateGalleryList(appDetailInfoBean.screenshots)

        bindDescription(appDetailInfoBean)

        bindWhatsNew(appDetailInfoBean)

        bindRecommendViews(similarAppList, developerAppList)

    }


    /**
     * The error text is replaced only when displayMessage is non-null and non-empty; otherwise the
     * LoadingLayout keeps whatever error text it already had.
     */
    override fun showError(apiException: ApiException) {
        apiException.displayMessage?.apply {
            if (this.isNotEmpty()) {
                loadingViewLl.setErrorText(apiException.displayMessage)
            }
        }
        loadingViewLl.showError()
    }

    /**
     * Sizes the scroll area to fill the space below the app bar while loading. For example, with a
     * screen height of 2000, an app bar location y of 300 and a status bar of 80, the height
     * becomes 2000 - 300 - 80 = 1620. showAppDetail sets it back to MATCH_PARENT.
     */
    override fun showLoading() {
        val layoutParams = nestedScrollView.layoutParams
        layoutParams.height = ScreenUtils.screenHeight -
                LayoutUtils.getViewLocation(appbarLayout)[1] - ScreenUtils.statusBarHeight
        loadingViewLl.showLoading()
    }


    /**
     * Fills the description and info rows, and uses the same Boolean-tag expand/collapse scheme as
     * bindWhatsNew on its own views.
     */
    private fun bindDescription(appInfoBean: AppInfo) {
        // 描述
        val descriptionTv: TextView = findViewById(R.id.description_tv)
        val versionTv: TextView = findViewById(R.id.version_tv)
        val updateDataTv: TextView = findViewById(R.id.update_data_tv)
        val sizeTv: TextView = findViewById(R.id.size_tv)
        val sourceTv: TextView = findViewById(R.id.source_tv)
        val descRightArrowFl: FrameLayout = findViewById(R.id.desc_right_arrow_fl)
        val descRightArrowIv: ImageView = findViewById(R.id.desc_right_arrow_iv)

        descriptionTv.setText(HtmlUtils.fromHtml(appInfoBean.description))
        versionTv.setText(appInfoBean.versionName)
        updateDataTv.setText(formatUpdateDate(appInfoBean))
        // A missing apkFile shows as a size of 0, and a missing sourceInfo leaves the source row
        // empty.
        sizeTv.setText(FileUtils.formatFileSize(appInfoBean.apkFile?.size ?: 0L))
        sourceTv.text = appInfoBean.sourceInfo?.name ?: ""

        descRightArrowFl.setOnClickListener {
            val tag = descRightArrowFl.getTag()
            if (tag is Boolean) {
                if (tag) {
                    descriptionTv.setMaxLines(Int.MAX_VALUE)
                    LayoutUtils.setSvgIcon(mContext, descRightArrowIv, R.drawable.ic_arrow_below_svg)
                } else {
                    descriptionTv.setMaxLines(4)
                    LayoutUtils.setSvgIcon(mContext, descRightArrowIv, R.drawable.ic_arrow_right_svg)
                }

                descRightArrowFl.setTag(!tag)
                descriptionTv.setText(HtmlUtils.fromHtml(appInfoBean.description))
            }
        }

        // Posted so the 4-line threshold is checked against the laid-out text; only text longer
        // than 4 lines gets a visible, enabled arrow.
        mainLooperHandler.post {
            if (descriptionTv.getLineCount() > 4) {
                descRightArrowFl.visibility = View.VISIBLE
                descRightArrowFl.setTag(true)
                descRightArrowFl.setEnabled(true)
                descriptionTv.maxLines = 4
            } else {
                descRightArrowFl.setTag(false)
                descRightArrowFl.visibility = View.GONE
                descRightArrowFl.setEnabled(false)
            }
            descriptionTv.setText(HtmlUtils.fromHtml(appInfoBean.description))
        }
    }



    /**
     * Only a sourceType of exactly "google_play" opens the store, using the package name from the
     * Intent's summary rather than the loaded AppInfo. Any other or missing source shows a failure
     * toast.
     */
    private fun bindGooglePlayButton(appDetailInfoBean: AppInfo){

        // 设置 start google play 为可用
        startGooglePlayIv.isEnabled = true

        startGooglePlayIv.setOnClickListener {
            if (appDetailInfoBean.sourceInfo?.sourceType == "google_play") {
                IntentUtils.openAppStore(mContext, appInfoBean.packageName)

                FirebaseUtils.logClickGooglePlay(appInfoBean, analyticsParam)
            } else {
                // 暂时只做 google play 跳转
                ToastUtils.showToast(mContext, R.string.failed_start_google_play)
            }
        }
    }

    /**
     * An empty list leaves any existing recommendation view as it is, without removing or clearing
     * it. The first non-empty list creates an AppRecommendView, appends it to the end of
     * infoContentLl and wires its clicks. Later calls, such as after a retry, only replace the
     * title and data. If the developer list arrives first, a similar list that appears later is
     * appended after it.
     */
    private fun bindRecommendViews(similarAppList: List<AppSummary>, developerAppList: List<AppSummary>) {

        if (similarAppList.isNotEmpty()) {
            if (similarRecommendView == null) {
                val recommendView = AppRecommendView(mContext)
                similarRecommendView = recommendView

                infoContentLl.addView(recommendView.rootView)

                recommendView.setOnTitleClickListener {
                    Navigator.openAppRecommend(recommendView.mContext, appInfoBean, RecommendType.Similar)
                }

                // Guards the index and ignores any item that is not an AppSummary; the opened
                // detail screen is tagged as coming from the similar list.
                recommendView.setOnItemClickListener { adapter, _, position ->
                    if (position >= 0 && position < adapter.data.size) {
                        val item = adapter.data[position]
                        when (item) {
                            is AppSummary -> {
                                Navigator.openAppDetail(recommendView.mContext, item, "app_detail_recommend_discover")
                            }
                        }
                    }
                }
            }

            similarRecommendView?.apply {
                val title = mContext.getString(R.string.recommend_similar)
                setTitleAndData(title, similarAppList)
            }
        }

        if (developerAppList.isNotEmpty()) {
            if (developerRecommendView == null) {
                val recommendView = AppRecommendView(mContext)
                developerRecommendView = recommendView

                infoContentLl.addView(recommendView.rootView)

                recommendView.setOnTitleClickListener {
                    Navigator.openAppRecommend(recommendView.mContext, appInfoBean, RecommendType.Developer)
                }

                // Same guard as the similar list, but the opened detail screen gets the
                // developer-recommendation analytics value.
                recommendView.setOnItemClickListener { adapter, _, position ->
                    if (position >= 0 && position < adapter.data.size) {
                        val item = adapter.data[position]
                        when (item) {
                            is AppSummary -> {
                                Navigator.openAppDetail(recommendView.mContext, item, "app_detail_recommend_developer")
                            }
                        }
                    }
                }
            }

            developerRecommendView?.apply {
                val title = mContext.getString(R.string.recommend_developer)
                setTitleAndData(title, developerAppList)
            }
        }
    }

    /**
     * Parses gpUpdated with the given pattern and reformats it as year-month-day. If parsing or
     * formatting throws, for example on a missing value or another string shape, the stack trace
     * is printed and an empty string is returned, so both the description and what's-new sections
     * show a blank date instead of crashing.
     */
    private fun formatUpdateDate(appInfoBean: AppInfo): String {

        var calculatedUpdateDate = ""

        try {
            val updated = appInfoBean.gpUpdated
            val dateTime = DateUtils.parse(updated, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            calculatedUpdateDate = DateUtils.format(dateTime, "yyyy-MM-dd")

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return calculatedUpdateDate
    }
}
