/*
 * Shows a paged list of apps recommended for one app, either from the same developer or similar
 * ones, chosen by the RecommendType passed in the starting intent. initData reads the AppSummary
 * and the type, and finishes early if either is missing. Otherwise it wires swipe refresh,
 * load-more and retry, all of which call loadData. The presenter, bound to this activity as its
 * RecommendView, answers through showLoading, showError and showRecommendList. Those callbacks
 * drive the swipe spinner, the LoadingLayout states and the adapter's load-more footer. The
 * presenter is cleared in onDestroy.
 */
package com.taltemex.comboapks.ui.activity

import android.content.Context
import android.content.Intent

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.taltemex.comboapks.R
import com.taltemex.comboapks.model.net.bean.AdapterItem
import com.taltemex.comboapks.model.net.bean.ApiException
import com.taltemex.comboapks.model.net.bean.AppSummary
import com.taltemex.comboapks.ui.activity.contract.RecommendView
import com.taltemex.comboapks.ui.activity.presenter.RecommendPresenter
import com.taltemex.comboapks.ui.base.BaseToolbarActivity
import com.taltemex.comboapks.ui.bean.RecommendType
import com.taltemex.comboapks.ui.fragment.adapter.CommonMultiItemAdapter
import com.taltemex.comboapks.ui.widget.ColorSwipeRefreshLayout
import com.taltemex.comboapks.utils.LayoutUtils
import com.taltemex.comboapks.utils.listener.ScrollStateListener
import com.taltemex.comboapks.utils.totast.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import ezy.ui.layout.LoadingLayout

class AppRecommendActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, RecommendView {

    companion object {

        /**
         * Both extras are required. initData reads them back under the same keys, AppSummary as a
         * Parcelable and RecommendType as a Serializable.
         */
        fun newIntent(context: Context, appInfoBean: AppSummary, recommendType: RecommendType): Intent {
            val intent = Intent(context, AppRecommendActivity::class.java)
            intent.putExtra("key_app_info_recommend_param", appInfoBean)
            intent.putExtra("key_recommend_type_param", recommendType)
            return intent
        }

    }


    private lateinit var toolBar: Toolbar
    private lateinit var loadingLayout: LoadingLayout
    private lateinit var colorSwipeRefreshLayout: ColorSwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView

    private var appInfoBean: AppSummary? = null
    private var recommendType: RecommendType? = null

    /**
     * Starts empty. Its data size decides whether showError shows the full-screen error or only a
     * footer failure.
     */
    private val commonMultiItemAdapter by lazy {
        CommonMultiItemAdapter(mActivity, mutableListOf<AdapterItem>())
    }

    private val appRecommendActPresenter by lazy {
        RecommendPresenter()
    }


    override fun getLayoutId(): Int = R.layout.activity_app_detail_recommend

    override fun initContent() {
        super.initContent()
        toolBar = findViewById(R.id.tool_bar)
        loadingLayout = findViewById(R.id.loading_layout_1)
        colorSwipeRefreshLayout = findViewById(R.id.color_swipe_refresh_layout_1)
        recyclerView = findViewById(R.id.recycler_view_1)
    }

    override fun initData() {
        super.initData()
        // The view is bound before the first request is made further down.
        appRecommendActPresenter.setRootView(this)

        intent.getParcelableExtra<AppSummary?>("key_app_info_recommend_param")?.let {
            appInfoBean = it
        }
        // The type check ignores an extra of any other type. That leaves recommendType null, which
        // triggers the early finish below.
        intent.getSerializableExtra("key_recommend_type_param")?.let {
            if (it is RecommendType) {
                recommendType = it
            }
        }

        setupToolbar(toolBar)

        // The title is set before the null check, so a missing type gives an empty title.
        toolBar.title = when (recommendType) {
            RecommendType.Developer -> mActivity.getString(R.string.recommend_developer)
            RecommendType.Similar -> mActivity.getString(R.string.recommend_similar)
            else -> ""
        }

        // Returning here skips all listener wiring and the first load. As a result, the !! in
        // loadData only runs after both values have passed this check.
        if (recommendType == null || appInfoBean == null) {
            ToastUtils.showToast(mActivity, R.string.error_info)
            finish()
            return
        }

        loadingLayout.setRetryListener {
            loadData(true)
        }

        colorSwipeRefreshLayout.setOnRefreshListener(this)

        // Registering this activity as the load-more listener sends footer requests to
        // onLoadMoreRequested, which asks for the next page.
        commonMultiItemAdapter.run {
            setLoadMoreView(LayoutUtils.createLoadMoreView())
            setOnLoadMoreListener(this@AppRecommendActivity, recyclerView)
        }
        recyclerView.adapter = commonMultiItemAdapter
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.setHasFixedSize(true)
        recyclerView.addOnScrollListener(ScrollStateListener())

        // The first load is a refresh, so its result replaces the empty adapter data.
        loadData(true)

    }

    override fun onDestroy() {
        appRecommendActPresenter.clear()
        super.onDestroy()
    }

    /**
     * True asks for the list from the start; false asks for the next page.
     */
    private fun loadData(isRefresh: Boolean) {
        appRecommendActPresenter.loadRecommendations(mActivity, isRefresh, appInfoBean!!, recommendType!!)
    }

    override fun onRefresh() {
        loadData(true)
    }

    override fun onLoadMoreRequested() {
        loadData(false)
    }

    override fun showLoading(isRefresh: Boolean) {
        if (isRefresh) colorSwipeRefreshLayout.isRefreshing = true
        // Every request shows the content, so a paging request keeps the list in view with only
        // the footer's progress, and an earlier error or empty state gives way to the list; only a
        // refresh also starts the swipe spinner.
        loadingLayout.showContent()
    }

    override fun showError(isRefresh: Boolean, apiException: ApiException) {
        colorSwipeRefreshLayout.isRefreshing = false
        // With no items yet, the full-screen error appears and its retry reloads from the start.
        // Once items exist, only the footer reports the failure, so the list stays visible.
        if (commonMultiItemAdapter.data.size == 0) {
            // The layout keeps its own error text when the exception has no message.
            if (!apiException.displayMessage.isNullOrEmpty()) loadingLayout.setErrorText(apiException.displayMessage)
            loadingLayout.showError()
        } else {
            commonMultiItemAdapter.loadMoreFail()
        }
    }

    override fun showRecommendList(isRefresh: Boolean, hasMore: Boolean, cmsDataBeanList: List<AdapterItem>, recommendType: RecommendType) {
        colorSwipeRefreshLayout.isRefreshing = false
        // The footer leaves its loading state before the data changes. When hasMore is false,
        // loadMoreEnd then marks the list as finished.
        commonMultiItemAdapter.loadMoreComplete()
        if (isRefresh) {
            commonMultiItemAdapter.setNewData(cmsDataBeanList)
        } else {
            commonMultiItemAdapter.addData(cmsDataBeanList)
        }
        if (!hasMore) {
            commonMultiItemAdapter.loadMoreEnd()
        }
        // Checked after the update. A refresh that returns zero items shows the empty state, while
        // a later page that adds nothing leaves the existing list in view.
        if (commonMultiItemAdapter.data.isEmpty()) loadingLayout.showEmpty()
    }

}
