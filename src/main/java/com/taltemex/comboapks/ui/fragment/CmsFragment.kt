/*
 * Shows a paged, mixed-type list for one FragmentType, with pull-to-refresh, load-more and a
 * loading, error or empty layout. lazyLoad, the retry button, swipe refresh and load-more all go
 * through loadData. loadData asks AppListPresenter.loadList for either the first page or the next
 * page. The presenter is bound through setRootView, and this fragment implements the callbacks
 * setLoading, showList and showError, which update the spinner, the adapter and the LoadingLayout.
 * setFragmentType must be called before the first load; otherwise only the error layout appears
 * and no screen is logged.
 */
package com.taltemex.comboapks.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.taltemex.comboapks.R
import com.taltemex.comboapks.model.net.bean.AdapterItem
import com.taltemex.comboapks.model.net.bean.ApiException
import com.taltemex.comboapks.ui.base.BaseFragment
import com.taltemex.comboapks.ui.bean.FragmentType
import com.taltemex.comboapks.ui.firebase.FirebaseUtils
import com.taltemex.comboapks.ui.fragment.adapter.CommonMultiItemAdapter
import com.taltemex.comboapks.ui.fragment.history.AppListPresenter
import com.taltemex.comboapks.ui.fragment.home.AppListView
import com.taltemex.comboapks.ui.widget.ColorSwipeRefreshLayout
import com.taltemex.comboapks.utils.LayoutUtils
import com.taltemex.comboapks.utils.listener.ScrollStateListener
import com.chad.library.adapter.base.BaseQuickAdapter
import ezy.ui.layout.LoadingLayout

class CmsFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener, AppListView {
    /**
     * Created on first use; initView binds it to this view before any load can start.
     */
    private val cmsFragPresenterLazy = lazy { AppListPresenter() }
    private val cmsFragPresenter
        get() = cmsFragPresenterLazy.value

    /**
     * The adapter captures mActivity when created, so its first access must come after the
     * fragment has an activity, as it does in initView.
     */
    private val commonMultiItemAdapterLazy = lazy {
        CommonMultiItemAdapter(
            mActivity, ArrayList()
        )
    }
    private val commonMultiItemAdapter
        get() = commonMultiItemAdapterLazy.value

    private lateinit var loadingLayout: LoadingLayout
    private lateinit var colorSwipeRefreshLayout: ColorSwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView

    /**
     * Stays null until setFragmentType; newInstance puts nothing in the arguments bundle.
     */
    private var fragmentType: FragmentType? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_cms
    }

    companion object {
        fun newInstance(): CmsFragment {
            val args = Bundle()
            val fragment = CmsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        cmsFragPresenter.setRootView(this)
        loadingLayout = rootView.findViewById(R.id.loading_layout)
        colorSwipeRefreshLayout = rootView.findViewById(R.id.color_swipe_refresh_layout)
        recyclerView = rootView.findViewById(R.id.recycler_view)

        loadingLayout.setRetryListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Retry reloads from the first page, replacing whatever was shown.
                loadData(true)
            }

        })

        colorSwipeRefreshLayout.setOnRefreshListener(this)
        commonMultiItemAdapter.run {
            loadMoreView = LayoutUtils.createLoadMoreView()
            // Load-more is bound to this RecyclerView, so scrolling near the end calls
            // onLoadMoreRequested.
            setOnLoadMoreListener(this@CmsFragment, recyclerView)
        }
        recyclerView.adapter = commonMultiItemAdapter
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.setHasFixedSize(true)
        recyclerView.addOnScrollListener(ScrollStateListener())
    }

    /**
     * clear true asks for the first page to replace the list; false asks for the next page to
     * append. The return inside run exits loadData, so the error layout shows only when
     * fragmentType is null.
     */
    private fun loadData(clear: Boolean) {

        fragmentType?.run {
            cmsFragPresenter.loadList(mContext, clear,this)
            return
        }

        loadingLayout.showError()
    }

    override fun lazyLoad() {
        super.lazyLoad()
        loadData(true)
    }

    override fun onResume() {
        super.onResume()
        logScreen()
    }

    private fun logScreen() {
        fragmentType?.run {
            // The screen name comes from the type's analyticsParam and the class name from logTag.
            // This runs on every onResume.
            FirebaseUtils.setFragmentScreen(this@CmsFragment, analyticsParam, this@CmsFragment.logTag)
            return
        }

    }

    /**
     * The swipe spinner is shown for a refresh, not for a further page; in every case the loading
     * layout shows its content, the list, in place of its loading, error or empty state.
     */
    override fun setLoading(refresh: Boolean) {
        if (refresh) {
            colorSwipeRefreshLayout.isRefreshing = true
        }
        loadingLayout.showContent()
    }

    override fun showList(
        refresh: Boolean,
        fragmentType: FragmentType,
        cmsDataBeanList: List<AdapterItem>,
        mayHasNext: Boolean
    ) {
        // Every result ends both the swipe spinner and the pending load-more. For example, a
        // refresh that returns 0 items with mayHasNext false clears the adapter, marks the
        // load-more end and then shows the empty layout.
        colorSwipeRefreshLayout.isRefreshing = false
        commonMultiItemAdapter.loadMoreComplete()
        if (refresh) {
            commonMultiItemAdapter.setNewData(cmsDataBeanList)
        } else {
            commonMultiItemAdapter.addData(cmsDataBeanList)
        }
        if (!mayHasNext) {
            commonMultiItemAdapter.loadMoreEnd()
        }
        // An empty page appended to existing rows leaves the data non-empty, so the list stays
        // visible.
        if (commonMultiItemAdapter.data.isEmpty()) {
            loadingLayout.showEmpty()
        }
    }

    override fun showError(refresh: Boolean, apiException: ApiException) {
        colorSwipeRefreshLayout.isRefreshing = false
        // With rows already shown, the failure goes to the load-more footer; with none, the full
        // error layout is used. It shows the exception's displayMessage when that is non-empty,
        // else the layout's existing error text.
        if (commonMultiItemAdapter.data.size != 0) {
            commonMultiItemAdapter.loadMoreFail()
        } else {
            if (!apiException.displayMessage.isNullOrEmpty()) {
                loadingLayout.setErrorText(apiException.displayMessage)
            }
            loadingLayout.showError()
        }
    }

    fun setFragmentType(fragmentType: FragmentType) {
        this.fragmentType = fragmentType
    }

    override fun onDestroyView() {
        // The presenter is cleared before the base view teardown.
        cmsFragPresenter.clear()
        super.onDestroyView()
    }

    override fun onRefresh() {
        loadData(true)
    }

    override fun onLoadMoreRequested() {
        loadData(false)
    }
}
