/*
 * Runs the app's main screen: a bottom navigation bar switches a three-page pager, and a side
 * drawer opens language, license, privacy and test entries. initContent binds the views, and
 * initData then uses those lateinit views to set up the drawer toggle, the drawer menu, the pager
 * and the tabs, so it depends on initContent having run first. Choosing the search tab shows the
 * search row and lifts the app bar, and the other tabs hide it again. The presenter is bound in
 * initData and cleared in onDestroy, which also removes the drawer listener kept in toggle.
 */
package com.taltemex.comboapks.ui.activity

import android.app.Activity
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.view.MenuItem
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.taltemex.comboapks.R
import com.taltemex.comboapks.ui.activity.contract.PageView
import com.taltemex.comboapks.ui.activity.presenter.MainActPresenter
import com.taltemex.comboapks.ui.base.BaseFragment
import com.taltemex.comboapks.ui.base.BaseToolbarActivity
import com.taltemex.comboapks.ui.bean.FragmentType
import com.taltemex.comboapks.ui.fragment.SearchFragment
import com.taltemex.comboapks.ui.fragment.TabbedFragment
import com.taltemex.comboapks.ui.misc.Navigator
import com.taltemex.comboapks.ui.misc.pager.TabPagerAdapter
import com.taltemex.comboapks.ui.widget.viewpager.CustomViewPager
import com.taltemex.comboapks.utils.AppUtils
import com.taltemex.comboapks.utils.IconicsUtils
import com.taltemex.comboapks.utils.ScreenUtils
import com.taltemex.comboapks.utils.totast.ToastUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.navigation.NavigationView
import com.mikepenz.iconics.IconicsColor
import com.mikepenz.iconics.IconicsSize
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

class MainActivity : BaseToolbarActivity(), PageView, NavigationView.OnNavigationItemSelectedListener {

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var customViewPager: CustomViewPager
    private lateinit var bottomNavigationView: AHBottomNavigation
    private lateinit var appbarLayout: AppBarLayout
    private lateinit var toolBar: Toolbar
    private lateinit var navigationView: NavigationView
    /**
     * Kept as a field so onDestroy can remove the same listener instance that initData registered.
     */
    private lateinit var toggle: SearchDrawerToggle
    lateinit var searchEt: EditText
    private lateinit var clearIv: ImageView
    lateinit var clearFl: FrameLayout
    private lateinit var searchLl: LinearLayout

    /**
     * These drawer items are stored so onNavigationItemSelected can match the clicked MenuItem
     * against them.
     */
    private lateinit var navLanguage: MenuItem
    private lateinit var navDevelopmentSource: MenuItem
    private lateinit var navPrivacyPolicy: MenuItem
    private lateinit var navTest: MenuItem

    private val mainActPresenter by lazy { MainActPresenter() }

    /**
     * 吐司重复判断
     */
    private var lastBackPressedTime: Long = 0

    /**
     * Page order must match the bottom tab order: index 0 is home, 1 is the ranking list and 2 is
     * SearchFragment, which is the position the tab listener treats as search.
     */
    private val viewPagerFragments: Array<BaseFragment> by lazy {
        arrayOf(
                TabbedFragment.newInstance().apply { setFragmentTypes(FragmentType.Recommend, FragmentType.News) },
                TabbedFragment.newInstance().apply { setFragmentTypes(FragmentType.Hot_Game_24, FragmentType.Hot_App_24) },
                SearchFragment.newInstance()
        )
    }

    companion object {}

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initContent() {
        super.initContent()
        drawerLayout = findViewById(R.id.drawer_layout)
        appbarLayout = findViewById(R.id.appbar_layout)
        customViewPager = findViewById(R.id.custom_view_pager)
        bottomNavigationView = findViewById(R.id.bottom_navigation_view)
        toolBar = findViewById(R.id.tool_bar)
        navigationView = findViewById(R.id.nav_view)
        searchEt = findViewById(R.id.search_et)
        searchLl = findViewById(R.id.search_ll)
        clearIv = findViewById(R.id.clear_iv)
        clearFl = findViewById(R.id.clear_fl)
    }

    override fun initData() {
        super.initData()
        mainActPresenter.setRootView(this)
        //searchView
        val toggle = SearchDrawerToggle(this, searchEt, drawerLayout, toolBar, R.string.navigation_drawer_open, R.string.navigation_drawer_close).run {
            // Stores the new toggle in the field and registers it as a drawer listener, then
            // returns itself, so the local toggle and the field refer to the same object.
            this@MainActivity.toggle = this
            drawerLayout.addDrawerListener(this)
            this
        }
        // Brings the toolbar's drawer indicator in line with whether the drawer is currently open.
        toggle.syncState()

        //setNavigationView
        navigationView.layoutParams.width = (ScreenUtils.screenWidth * 0.65f).toInt()
        // The drawer width was set above to 65% of the screen width, so a 1080 px screen gives a
        // 702 px drawer.
        navigationView.setNavigationItemSelectedListener(this)

        //setNavigationIcon
        with(navigationView.menu) {
            navLanguage = findItem(R.id.nav_language).apply { icon = IconicsUtils.createIcon(mContext, GoogleMaterial.Icon.gmd_language) }
            navDevelopmentSource = findItem(R.id.nav_development_source).apply { icon = IconicsUtils.createIcon(mContext, CommunityMaterial.Icon.cmd_account_card_details_outline) }
            navPrivacyPolicy = findItem(R.id.nav_privacy_policy).apply { icon = IconicsUtils.createIcon(mContext, CommunityMaterial.Icon2.cmd_lock_outline) }
            findItem(R.id.nav_version).apply {
                icon = IconicsUtils.createIcon(mContext, CommunityMaterial.Icon.cmd_alert_circle_outline)
                // The version row has no stored reference, so clicking it matches no branch in
                // onNavigationItemSelected and does nothing.
                title = mContext.getString(R.string.version) + "5.3.1"
            }
            navTest = findItem(R.id.nav_test).apply {
                // While this item is hidden, the navTest branch that opens the change-IP dialog
                // cannot be reached from the menu.
                isVisible = false
                icon = IconicsUtils.createIcon(mContext, GoogleMaterial.Icon.gmd_bug_report)
            }
        }

        //viewPager
        customViewPager.apply {
            setNoScroll(true)
            setSmoothScroll(false)
            // Kotlin arrays are invariant, so the Array<BaseFragment> is copied into an
            // Array<Fragment> for the adapter.
            adapter = TabPagerAdapter(supportFragmentManager, viewPagerFragments.toList<Fragment>().toTypedArray())
            // The limit of 3 covers every page, so the ViewPager keeps all fragments alive when
            // the user switches tabs.
            offscreenPageLimit = viewPagerFragments.size
        }
        //底部导航栏
        bottomNavigationView.apply {
            setTitleVisible(false)
            // This anonymous ArrayList subclass fills itself in its init block. The order of
            // insertion sets tab positions 0, 1 and 2.
            addItems(object : ArrayList<AHBottomNavigationItem>() {
                init {
                    add(AHBottomNavigationItem(
                            mContext.getString(R.string.home),
                            ContextCompat.getDrawable(mContext, R.drawable.menu_home)
                    ))
                    add(AHBottomNavigationItem(
                            mContext.getString(R.string.ranking_list),
                            ContextCompat.getDrawable(mContext, R.drawable.menu_ranking_list)
                    ))
                    add(AHBottomNavigationItem(
                            mContext.getString(R.string.search),
                            ContextCompat.getDrawable(mContext, R.drawable.menu_search)
                    ))
                }
            })
            isBehaviorTranslationEnabled = false
            titleState = AHBottomNavigation.TitleState.ALWAYS_SHOW
            // The tab position is used directly as the pager index. wasSelected is ignored, and
            // returning true accepts the selection.
            setOnTabSelectedListener { position, wasSelected ->
                customViewPager.currentItem = position
                toolBar.title = bottomNavigationView.getItem(position).getTitle(mContext)
                // Position 2 is the search tab. Elevation is set only on Lollipop and later,
                // because View.elevation needs API 21. The app bar is expanded without animation
                // so the search row is visible at once.
                if (position == 2) {
                    searchLl.visibility = View.VISIBLE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        appbarLayout.elevation = ScreenUtils.dpToPx(mContext, 2f).toFloat()
                    }
                    appbarLayout.setExpanded(true, false)
                } else {//首页、排序
                    // Home and ranking hide the search row and remove the app bar shadow, which
                    // undoes what the search branch set.
                    searchLl.visibility = View.GONE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        appbarLayout.elevation = 0f
                    }
                }
                true
            }
        }

        // The row starts hidden because the screen opens on tab 0 and no tab callback has run yet.
        searchLl.visibility = View.GONE
        clearIv.setImageDrawable(IconicsUtils.createIcon(mContext, GoogleMaterial.Icon.gmd_clear).apply {
            color(IconicsColor.colorInt(ContextCompat.getColor(mContext, R.color.text_minor_color)))
            size(IconicsSize.dp(12))
        })

        //设置默认标题
        toolBar.title = bottomNavigationView.getItem(0).getTitle(mContext)

        //获取存储权限
        mainActPresenter.requestStoragePermission(mActivity)
    }

    override fun onBackPressed() {
        // The open drawer is checked first, so a back press closes the drawer and never counts
        // toward exiting.
        when {
            drawerLayout.isDrawerOpen(GravityCompat.START) -> drawerLayout.closeDrawer(GravityCompat.START)
            // lastBackPressedTime starts at 0, so the first press always shows the toast. For
            // example, a press at 10000 ms stores that time. A second press at 11500 ms (1500 <
            // 2000) exits, while one at 12500 ms shows the toast again and stores the new time.
            System.currentTimeMillis() - lastBackPressedTime < 2000 -> super.onBackPressed()
            else -> {
                lastBackPressedTime = System.currentTimeMillis()
                ToastUtils.showToast(mContext, getString(R.string.press_again_exit))
            }
        }
    }

    override fun onDestroy() {
        // The presenter is cleared and the listener removed before super.onDestroy runs.
        mainActPresenter.clear()
        drawerLayout.removeDrawerListener(toggle)
        super.onDestroy()
    }

    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        // when compares the clicked item with equals against the stored items. An item that
        // matches none of them, such as the version row, falls through with no action.
        when (menuItem) {
            navLanguage -> {        //设置语言
                Navigator.openLanguage(mContext)
            }
            navDevelopmentSource -> {   //开源项目
                Navigator.openWebView(mContext, "file:///android_asset/open_source_library.html",
                        "webview_normal", mContext.getString(R.string.development_of_source_code_license))
            }
            navPrivacyPolicy -> {   //隐私政策
                Navigator.openWebView(mContext, "file:///android_asset/privacy_policy.html",
                        "webview_normal", mContext.getString(R.string.privacy_policy))
            }
            navTest -> {        //功能测试
                mainActPresenter.showChangeIpDialog(mContext)
            }

        }

        // Returning false tells NavigationView not to show the clicked item as the selected one.
        return false
    }

    /**
     * An ActionBarDrawerToggle that hides the soft keyboard opened by searchEt whenever the drawer
     * changes state.
     */
    private class SearchDrawerToggle(
            activity: Activity,
            private val searchEt: EditText,
            drawerLayout: DrawerLayout,
            toolBar: Toolbar,
            @StringRes openDrawerRes: Int,
            @StringRes closeDrawerRes: Int
    ) : ActionBarDrawerToggle(activity, drawerLayout, toolBar, openDrawerRes, closeDrawerRes) {
        /**
         * This runs on every state change (dragging, settling and idle), so the keyboard is
         * already hidden as soon as the user starts opening the drawer.
         */
        override fun onDrawerStateChanged(newState: Int) {
            super.onDrawerStateChanged(newState)
            AppUtils.hideKeyboard(searchEt)
        }
    }
}
