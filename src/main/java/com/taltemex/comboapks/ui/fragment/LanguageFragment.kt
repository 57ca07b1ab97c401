/*
 * Lists the languages the user can choose; picking one stores it, applies the locale and restarts
 * the app. initView only binds the views and the presenter. lazyLoad starts the first load and
 * wires the RecyclerView, the divider, the selection listener and the refresh listener, so
 * pull-to-refresh does nothing until lazyLoad has run. The presenter reports back through the
 * LanguageView callbacks showLoading, showLanguages and showError, which toggle the swipe spinner
 * and fill the adapter.
 */
package com.taltemex.comboapks.ui.fragment

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.taltemex.comboapks.R
import com.taltemex.comboapks.model.net.bean.ApiException
import com.taltemex.comboapks.model.prefs.AppPreferences
import com.taltemex.comboapks.ui.base.ToolbarFragment
import com.taltemex.comboapks.ui.bean.LanguageBean
import com.taltemex.comboapks.ui.fragment.adapter.LanguageFragAdapter
import com.taltemex.comboapks.ui.fragment.history.LanguagePresenter
import com.taltemex.comboapks.ui.fragment.home.LanguageView
import com.taltemex.comboapks.ui.widget.ColorSwipeRefreshLayout
import com.taltemex.comboapks.ui.widget.divideritem.DividerConfig
import com.taltemex.comboapks.ui.widget.divideritem.DividerItemBean
import com.taltemex.comboapks.ui.widget.divideritem.DividerItemDecoration
import com.taltemex.comboapks.utils.AppUtils
import com.taltemex.comboapks.utils.LocaleContextUtils
import com.taltemex.comboapks.utils.ScreenUtils

class LanguageFragment : ToolbarFragment(),
    LanguageView {
    private val languageFragAdapterLazy = lazy {
        LanguageFragAdapter(
            ArrayList()
        )
    }
    private val languageFragAdapter
        get() = languageFragAdapterLazy.value

    private val languageFragPresenterLazy = lazy { LanguagePresenter() }
    private val languageFragPresenter
        get() = languageFragPresenterLazy.value

    private lateinit var colorSwipeRefreshLayout: ColorSwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView

    override fun getLayoutId(): Int {
        return R.layout.fragment_language
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        languageFragPresenter.setRootView(this)
        colorSwipeRefreshLayout = rootView.findViewById(R.id.color_swipe_refresh_layout)
        recyclerView = rootView.findViewById(R.id.recycler_view)
    }

    override fun showLoading() {
        // showLanguages and showError turn the refresh spinner off.
        colorSwipeRefreshLayout.isRefreshing = true
    }

    override fun lazyLoad() {
        super.lazyLoad()
        // The adapter is lazy, so showLanguages fills the same instance whether results arrive
        // before or after it is attached below.
        languageFragPresenter.loadLanguages(mContext)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = languageFragAdapter
        // Every row gets an end divider of 0.5 dp in line_small_color. One DividerItemBean is
        // built per decoration and reused for all positions.
        recyclerView.addItemDecoration(object : DividerItemDecoration() {
            private val divider = DividerItemBean(
                ContextCompat.getColor(this@LanguageFragment.mContext, R.color.line_small_color),
                ScreenUtils.dpToPx(this@LanguageFragment.mContext, 0.5f)
            )

            override fun getDividerConfig(position: Int): DividerConfig {
                val builder = DividerConfig.Builder()
                builder.setEndDivider(divider)
                return builder.build()
            }
        })
        languageFragAdapter.listener = object : LanguageFragAdapter.OnLanguageSelectedListener {
            override fun onLanguageSelected(languageBean: LanguageBean) {
                // Only items equal to the selected bean under == (that is, equals) end up checked;
                // all others are unchecked.
                this@LanguageFragment.languageFragAdapter.data.forEach {
                    it.check = it == languageBean
                }

                // The whole list is redrawn because any row's check mark may have changed.
                this@LanguageFragment.languageFragAdapter.notifyDataSetChanged()
                // The choice is persisted first, then the locale is applied to mContext, then the
                // app restarts.
                AppPreferences.getInstance().setLanguage(languageBean.language)
                LocaleContextUtils.applyLocale(this@LanguageFragment.mContext)
                AppUtils.restartApp(this@LanguageFragment.mContext)
            }
        }
        colorSwipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Swipe refresh simply repeats the initial language load.
                this@LanguageFragment.languageFragPresenter.loadLanguages(this@LanguageFragment.mContext)
            }
        })
    }

    override fun showLanguages(languageBeanList: List<LanguageBean>) {
        colorSwipeRefreshLayout.isRefreshing = false
        this.languageFragAdapter.setNewData(languageBeanList)
    }

    override fun showError(apiException: ApiException) {
        // The error is not shown to the user; any rows already listed stay as they were.
        colorSwipeRefreshLayout.isRefreshing = false
    }

    override fun onDestroyView() {
        // The presenter is cleared before the base view teardown.
        this.languageFragPresenter.clear()
        super.onDestroyView()
    }

}
