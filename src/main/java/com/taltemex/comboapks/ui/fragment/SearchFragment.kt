/*
 * Runs a search screen with three panes, only one visible at a time: a cache pane with trending
 * tags and saved history, a list of auto-complete suggestions, and a paged result list. The text
 * field and its clear button come from the hosting MainActivity, so input handling is set up only
 * when that activity is the host. initView binds the layout views, makes this fragment the
 * presenter's view and requests trending searches; lazyLoad then attaches the listeners and
 * requests history. Typing shows suggestions after a 500 ms debounce through a Handler. Submitting
 * a query stores it in preferences and asks the presenter for the first result page. The presenter
 * answers through the AppActionView callbacks, which update the adapters, the loading layout and
 * the swipe indicator.
 */
package com.taltemex.comboapks.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.taltemex.comboapks.R
import com.taltemex.comboapks.model.net.bean.AdapterItem
import com.taltemex.comboapks.model.net.bean.ApiException
import com.taltemex.comboapks.model.net.bean.ApiKey
import com.taltemex.comboapks.model.prefs.AppPreferences
import com.taltemex.comboapks.ui.activity.MainActivity
import com.taltemex.comboapks.ui.base.BaseFragment
import com.taltemex.comboapks.ui.bean.AppConfig
import com.taltemex.comboapks.ui.bean.NamedTimestamp
import com.taltemex.comboapks.ui.firebase.FirebaseUtils
import com.taltemex.comboapks.ui.fragment.adapter.CommonMultiItemAdapter
import com.taltemex.comboapks.ui.fragment.adapter.SearchHistoryFragAdapter
import com.taltemex.comboapks.ui.fragment.adapter.SearchSuggestionAdapter
import com.taltemex.comboapks.ui.fragment.history.SearchHistoryPresenter
import com.taltemex.comboapks.ui.fragment.home.AppActionView
import com.taltemex.comboapks.ui.widget.ColorSwipeRefreshLayout
import com.taltemex.comboapks.ui.widget.divideritem.DividerConfig
import com.taltemex.comboapks.ui.widget.divideritem.DividerItemBean
import com.taltemex.comboapks.ui.widget.divideritem.DividerItemDecoration
import com.taltemex.comboapks.ui.widget.flowlayout.FlowLayout
import com.taltemex.comboapks.ui.widget.flowlayout.TagAdapter
import com.taltemex.comboapks.ui.widget.flowlayout.TagFlowLayout
import com.taltemex.comboapks.ui.widget.roundview.RoundTextView
import com.taltemex.comboapks.utils.AppUtils
import com.taltemex.comboapks.utils.IconicsUtils
import com.taltemex.comboapks.utils.LayoutUtils
import com.taltemex.comboapks.utils.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

import ezy.ui.layout.LoadingLayout

/**
 * 自定义键入访问后的搜索视图
 */
class SearchFragment : BaseFragment(), AppActionView {
    /**
     * Set in lazyLoad; when false, lazyLoad returns early, so searchEt and clearFl stay unassigned
     * and no listener is attached.
     */
    private var hostIsMainActivity: Boolean = false
    /**
     * Raised by submitSearch around its own setText so the TextWatcher does not treat the new text
     * as typing, which would switch back to the suggestion pane and schedule a suggestion fetch.
     */
    private var ignoreTextChange: Boolean = false
    /**
     * Bound in initView from the fragment layout; reading any of these before initView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchCacheNsv: NestedScrollView
    private lateinit var trendingSearchLl: LinearLayout
    private lateinit var trendingSearchTfl: TagFlowLayout
    private lateinit var historySearchLl: LinearLayout
    private lateinit var clearHistoryIv: ImageView
    private lateinit var historyRv: RecyclerView
    private lateinit var searchAutoCompleteRv: RecyclerView
    private lateinit var searchResultNsv: NestedScrollView
    private lateinit var searchResultLoadingLl: LoadingLayout
    private lateinit var colorSwipeRefreshLayout: ColorSwipeRefreshLayout
    private lateinit var searchResultRv: RecyclerView
    /**
     * Taken from MainActivity in lazyLoad rather than from this fragment's layout, so
     * submitSearch, hideKeyboard and searchCurrentText all depend on lazyLoad having assigned
     * them.
     */
    private lateinit var searchEt: EditText
    private lateinit var clearFl: FrameLayout

    /**
     * Created on first access; initView passes it this fragment as its view before the first load
     * request.
     */
    private val searchFragPresenter: SearchHistoryPresenter by lazy { SearchHistoryPresenter() }

    /**
     * Starts empty; filled by showHistory, showHistoryAndHotSearch and showHistoryItemRemoved.
     */
    private val searchHistoryFragAdapter: SearchHistoryFragAdapter by lazy {
        SearchHistoryFragAdapter(ArrayList<NamedTimestamp>())
    }

    /**
     * Starts empty and is replaced only when showSuggestions receives a non-empty list.
     */
    private val searchSuggestionAdapter: SearchSuggestionAdapter by lazy {
        SearchSuggestionAdapter(ArrayList<ApiKey>())
    }

    /**
     * Holds result pages: a refresh replaces its data, a load-more appends, and
     * showSearchResultView empties it before each submitted query.
     */
    private val commonMultiItemAdapter: CommonMultiItemAdapter by lazy {
        CommonMultiItemAdapter(mActivity, ArrayList<AdapterItem>())
    }

    /**
     * Delayed fetch of search suggestions for the text in the search field
     */
    private val searchSuggestionHandler: Handler by lazy {
        @SuppressLint("HandlerLeak")
        object : Handler() {
            /**
             * Runs after the 500 ms delay set in afterTextChanged and reads the field when the
             * message arrives, so only the text present after the user paused is sent. Nothing is
             * fetched while the activity is finishing, and text made only of spaces trims to empty
             * and sends no request.
             */
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (mActivity.isFinishing) return

                // fetch auto-complete suggestions based off user entered string
                val searchString: String = searchEt.text.toString().trim()
                if (searchString.isEmpty()) {
                    return
                }
                searchFragPresenter.fetchSuggestions(mContext, searchString)
            }
        }
    }

    companion object {
        /**
         * Returns a fragment with an empty arguments Bundle; nothing in this class reads from it.
         */
        fun newInstance(): SearchFragment {
            val args = Bundle()
            val fragment = SearchFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Sets up all interaction when the fragment first loads and relies on initView having bound
     * the views. If the host is not MainActivity it stops at once, before any listener or adapter
     * is attached.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun lazyLoad() {
        super.lazyLoad()
        hostIsMainActivity = mActivity is MainActivity

        // auto-complete action view
        if (!hostIsMainActivity) {
            return
        }
        // The field lives in the activity's layout, so this fragment shares it with the host
        // rather than owning it.
        searchEt = (mActivity as MainActivity).searchEt
        clearFl = (mActivity as MainActivity)
                .clearFl
        // The presenter answers this history request through showHistory or
        // showHistoryAndHotSearch.
        searchFragPresenter.loadSortedHistory(mContext, true)
        // set edit text clear
        clearFl.setOnClickListener { searchEt.setText("") }
        // clear history iv
        val clearIcon =
            IconicsUtils
                .createIcon(mContext, GoogleMaterial.Icon.gmd_delete)
        clearIcon.color(
                com.mikepenz.iconics.IconicsColor.colorInt(
                        ContextCompat.getColor(
                                mContext,
                                R.color.text_minor_color
                        )
                )
        )
        clearIcon.size(com.mikepenz.iconics.IconicsSize.dp(14))
        clearHistoryIv.setImageDrawable(clearIcon)
        clearHistoryIv.setOnClickListener {
            // Asks for clearing only while the icon itself is visible; the presenter's
            // showHistoryCleared callback then hides the whole history section.
            if (clearHistoryIv.visibility == View.VISIBLE) {
                searchFragPresenter.clearHistory(mContext)
            }
        }
        searchEt.setHint(R.string.search)
        searchEt.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    // Non-empty text shows the suggestion pane and restarts the debounce by
                    // dropping any queued message 1. Typing "abc" quickly therefore gives one
                    // fetch, 500 ms after the last key. Emptying the field returns to the cache
                    // pane and hides the clear button without cancelling a pending message; the
                    // handler then sees empty trimmed text and does nothing.
                    override fun afterTextChanged(e: Editable?) {
                        // return if the text is being changed programmatically
                        if (ignoreTextChange) return

                        if (!TextUtils.isEmpty(e)) {
                            clearFl.visibility = View.VISIBLE
                            showAutoCompleteView()
                            // remove any pending messages
                            if (searchSuggestionHandler.hasMessages(1)) {
                                searchSuggestionHandler.removeMessages(1)
                            }
                            searchSuggestionHandler.sendEmptyMessageDelayed(1, 500)
                        } else {
                            showSearchCacheView()
                            clearFl.visibility = View.INVISIBLE
                        }
                    }
                }
        )
        searchEt.setOnEditorActionListener(
                object : TextView.OnEditorActionListener {
                    override fun onEditorAction(
                        v: TextView?,
                        actionId: Int,
                        event: KeyEvent?
                    ): Boolean {
                        // Returns true for the search action even when the field is empty, so the
                        // action counts as handled. The query sent on is not trimmed, unlike in
                        // searchCurrentText.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            val query: String = searchEt.text.toString()
                            if (query.isNotEmpty()) {
                                submitSearch(query)
                            }
                            return true
                        }
                        return false
                    }
                }
        )
        searchHistoryFragAdapter.listener = object : SearchHistoryFragAdapter.OnDeleteListener {
            override fun onDelete(searchHistory: NamedTimestamp) {
                // The presenter removes the entry by its name and reports back through
                // showHistoryItemRemoved.
                searchFragPresenter.removeHistoryItem(mContext, searchHistory.name)
            }
        }
        searchHistoryFragAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Tapping a history row runs that saved query again as a fresh search.
                submitSearch(
                        (searchHistoryFragAdapter.data[position] as NamedTimestamp).name
                )
            }
        })
        historyRv.setHasFixedSize(true)
        historyRv.layoutManager = LinearLayoutManager(mContext)
        historyRv.adapter = searchHistoryFragAdapter

        searchCacheNsv.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // hide keyboard when the search cache view is touched
                hideKeyboard()
                // Returning false lets the touch go on to the scroll view, so it still scrolls
                // while the keyboard is hidden.
                return false
            }
        })
        searchCacheNsv.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(scrollView: NestedScrollView?, x: Int, y: Int, oldX: Int, oldY: Int) {
                // if user is scrolling downwards (to see more items) then hide the keyboard
                if (y > oldY) {
                    hideKeyboard()
                }
            }
        })
        searchSuggestionAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Tapping a suggestion submits its key as the query, which also leaves the
                // suggestion pane.
                submitSearch(
                        (searchSuggestionAdapter.data[position] as ApiKey).key
                )
            }
        })

        searchAutoCompleteRv.setHasFixedSize(true)
        searchAutoCompleteRv.layoutManager = LinearLayoutManager(mContext)
        searchAutoCompleteRv.adapter = searchSuggestionAdapter
        // Each suggestion row gets a 0.5 dp end divider in the small-line color. The bean is built
        // once per decoration and reused for every position.
        searchAutoCompleteRv.addItemDecoration(object : DividerItemDecoration() {
            private val dividerItemBean = DividerItemBean(
                ContextCompat.getColor(
                    mContext,
                    R.color.line_small_color
                ), ScreenUtils.dpToPx(mContext, 0.5f)
            )

            override fun getDividerConfig(position: Int): DividerConfig {
                val builder = DividerConfig.Builder()
                builder.setEndDivider(dividerItemBean)
                return builder.build()
            }
        })

        // Load-more asks for the next page of whatever the field holds now; false makes
        // showSearchResults append instead of replace.
        commonMultiItemAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                searchCurrentText(false)
            }
        }, searchResultRv)
        // The retry button and pull-to-refresh both search again from the start with isRefresh
        // true.
        searchResultLoadingLl.setRetryListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                searchCurrentText(true)
            }
        })
        colorSwipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                searchCurrentText(true)
            }
        })
        commonMultiItemAdapter.setLoadMoreView(LayoutUtils.createLoadMoreView())
        searchResultRv.setHasFixedSize(true)
        searchResultRv.layoutManager = LinearLayoutManager(mContext)
        searchResultRv.adapter = commonMultiItemAdapter
        searchResultRv.addItemDecoration(object : DividerItemDecoration() {
            private val dividerItemBean = DividerItemBean(
                ContextCompat.getColor(
                    mContext,
                    R.color.line_small_color
                ), ScreenUtils.dpToPx(mContext, 0.5f)
            )

            override fun getDividerConfig(position: Int): DividerConfig {
                val builder = DividerConfig.Builder()
                builder.setEndDivider(dividerItemBean)
                return builder.build()
            }
        })
    }

    override fun onVisible() {
        super.onVisible()
        trackPageView()
    }

    override fun onDestroyView() {
        searchFragPresenter.clear()
        super.onDestroyView()
    }


    /**
     * isRefresh goes to the presenter and comes back in showSearchResults, where true replaces the
     * list and false appends to it. A field that is empty after trimming sends no request.
     */
    private fun searchCurrentText(isRefresh: Boolean) {
        val query = searchEt.text.toString().trim()
        if (query.isNotEmpty()) {
            searchFragPresenter.loadSearchPage(mContext, isRefresh, query)
        }
    }

    /**
     * Keeps the adapter in step with the presenter's list after a deletion. With adapter data [a,
     * b, a] and searchStr a, the loop ends on index 2 and only that row is removed. If no row
     * matches, the adapter takes the whole new list. Header visibility follows the presenter's
     * list, not the adapter.
     */
    override fun showHistoryItemRemoved(
        mContext: Context,
        searchStr: String,
        searchHistoryList: List<NamedTimestamp>
    ) {
        // Find the index of the last history entry matching the search string.
        var matchingIndex = -1
        for (i in searchHistoryFragAdapter.data.indices) {
            if (searchHistoryFragAdapter.data[i].name == searchStr) {
                matchingIndex = i
            }
        }
        // Remove the matching entry if present, otherwise reload the whole list.
        if (matchingIndex != -1) {
            searchHistoryFragAdapter.remove(matchingIndex)
        } else {
            searchHistoryFragAdapter.setNewData(searchHistoryList)
        }

        // Show/Hide title based on list emptiness
        if (searchHistoryList.isEmpty()) {
            historySearchLl.visibility = View.GONE
        } else {
            historySearchLl.visibility = View.VISIBLE
        }
    }



    /**
     * Binds the layout views and sets this fragment as the presenter's view before the trending
     * request, so the answer has a view to update. This runs before lazyLoad wires the listeners.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        // refresh view
        searchFragPresenter.setRootView(this)
        searchCacheNsv = rootView.findViewById(R.id.search_cache_nsv)
        trendingSearchLl = rootView.findViewById(R.id.trending_search_ll)
        trendingSearchTfl = rootView.findViewById(R.id.trending_search_tfl)
        historySearchLl = rootView.findViewById(R.id.history_search_ll)
        clearHistoryIv = rootView.findViewById(R.id.clear_history_iv)
        historyRv = rootView.findViewById(R.id.history_rv)
        searchAutoCompleteRv = rootView.findViewById(R.id.search_auto_complete_rv)
        searchResultRv = rootView.findViewById(R.id.search_result_rv)
        searchResultNsv = rootView.findViewById(R.id.search_result_nsv)
        searchResultLoadingLl = rootView.findViewById(R.id.search_result_loading_ll)
        colorSwipeRefreshLayout = rootView.findViewById(R.id.color_swipe_refresh_layout)

        // load hot searches
        searchFragPresenter.loadHotSearch(mContext)
    }

    /**
     * Each section is shown only when its data is non-null and non-empty, and hidden otherwise.
     * Trending tags get a new adapter that inflates a view for each tag and submits that tag as a
     * query when tapped.
     */
    override fun showHistoryAndHotSearch(
        list: List<NamedTimestamp>?,
        appConfig: AppConfig?
    ) {
        // hot search list
        if (appConfig != null && appConfig.hotSearchList.isNotEmpty()) {
            trendingSearchLl.visibility = View.VISIBLE
            trendingSearchTfl.adapter = object :
                TagAdapter<String>(appConfig.hotSearchList) {
                override fun getView(
                    parent: FlowLayout?,
                    position: Int,
                    item: String
                ): View {
                    val cView = View.inflate(
                            mContext,
                            R.layout.list_item_trending_searches,
                            null
                    )
                    val hotFlagIv: ImageView =
                        cView.findViewById(R.id.hot_flag_iv)
                    val trendingSearchesTv: RoundTextView =
                        cView.findViewById(R.id.trending_rtv)
                    trendingSearchesTv.text = item
                    cView.setOnClickListener { submitSearch(item) }
                    return cView
                }
            }
        } else {
            trendingSearchLl.visibility = View.GONE
        }

        // history search list
        if (list != null && list.isNotEmpty()) {
            historySearchLl.visibility = View.VISIBLE
            searchHistoryFragAdapter.setNewData(list)
        } else {
            historySearchLl.visibility = View.GONE
        }
    }

    /**
     * An empty list hides the history section and leaves the adapter's old rows as they were.
     */
    override fun showHistory(searchHistoryList: List<NamedTimestamp>) {
        if (searchHistoryList.isNotEmpty()) {
            historySearchLl.visibility = View.VISIBLE
            searchHistoryFragAdapter.setNewData(searchHistoryList)
        } else {
            historySearchLl.visibility = View.GONE
        }
    }

    override fun showHistoryCleared(context: Context) {
        historySearchLl.visibility = View.GONE
    }

    override fun showSearching(context: Context, isRefresh: Boolean) {
        // Marks a search as in progress on the swipe indicator; the loading layout shows the result
        // list in place of an earlier error or empty state.
        colorSwipeRefreshLayout.setRefreshing(true)
        searchResultLoadingLl.showContent()
    }

    /**
     * The swipe indicator and the load-more footer are reset before the data changes. A refresh
     * replaces the list and a later page is appended; when hasMore is false the footer switches to
     * its end state. If the adapter is still empty afterwards, for example after a first page with
     * no items, the loading layout shows its empty view.
     */
    override fun showSearchResults(
        mContext: Context,
        isRefresh: Boolean,
        hasMore: Boolean,
        searchStr: String,
        cmsDataList: List<AdapterItem>
    ) {
        colorSwipeRefreshLayout.setRefreshing(false)
        commonMultiItemAdapter.loadMoreComplete()
        if (isRefresh) {
            commonMultiItemAdapter.setNewData(cmsDataList)
        } else {
            commonMultiItemAdapter.addData(cmsDataList)
        }
        if (!hasMore) {
            commonMultiItemAdapter.loadMoreEnd()
        }
        if (commonMultiItemAdapter.data.isEmpty()) {
            searchResultLoadingLl.showEmpty()
        }
    }

    /**
     * When nothing is on screen, the error becomes the full error view, using the exception's
     * message if it has one and the layout's current text otherwise. Once results exist, only the
     * load-more footer shows the failure, so the loaded rows stay visible.
     */
    override fun showSearchError(
        mContext: Context,
        isRefresh: Boolean,
        apiException: ApiException
    ) {
        colorSwipeRefreshLayout.setRefreshing(false)
        if (commonMultiItemAdapter.data.isEmpty()) {
            if (!apiException.displayMessage.isNullOrEmpty()) {
                searchResultLoadingLl.setErrorText(apiException.displayMessage)
            }
            searchResultLoadingLl.showError()
        } else {
            commonMultiItemAdapter.loadMoreFail()
        }
    }

    /**
     * An empty list leaves the previous suggestions in place. searchStr is not compared with the
     * current field text.
     */
    override fun showSuggestions(
        mContext: Context,
        searchStr: String,
        searchSuggestionList: List<ApiKey>
    ) {
        if (searchSuggestionList.isNotEmpty()) {
            searchSuggestionAdapter.setNewData(searchSuggestionList)
        }
    }

    /**
     * The flag is raised before setText so the watcher ignores it, and lowered only after the
     * history reload is requested. showSearchResultView empties old results before the refresh
     * request, so a new query starts from an empty list. The query is written to preferences
     * before the history reload is requested.
     */
    private fun submitSearch(query: String) {
        // update edit text with the selected query
        ignoreTextChange = true
        // The watcher ignores the setText below, so the clear button is shown here by hand.
        clearFl.visibility = View.VISIBLE
        searchEt.setText(query)
        // save search query in sharePreference
        AppPreferences.getInstance().addSearchHistory(query)
        // show search result
        showSearchResultView()
        searchFragPresenter.loadSearchPage(mContext, true, query)
        hideKeyboard()
        searchFragPresenter.loadSortedHistory(mContext, false)
        ignoreTextChange = false
        FirebaseUtils.logSearch(query)
    }

    private fun trackPageView() {
        // Reports this screen under a fixed name each time the fragment becomes visible.
        FirebaseUtils.setFragmentScreen(this, "frag_main_search", logTag)
    }

    private fun hideKeyboard() {
        AppUtils.hideKeyboard(searchEt)
    }

    /**
     * Each of the three show methods sets all three panes, so exactly one pane is visible after
     * any of them.
     */
    private fun showAutoCompleteView() {
        searchCacheNsv.visibility = View.GONE
        searchAutoCompleteRv.visibility = View.VISIBLE
        searchResultNsv.visibility = View.GONE
    }

    private fun showSearchCacheView() {
        searchCacheNsv.visibility = View.VISIBLE
        searchAutoCompleteRv.visibility = View.GONE
        searchResultNsv.visibility = View.GONE
    }

    /**
     * Also empties the result adapter, so old rows never appear under a new query while its first
     * page loads.
     */
    private fun showSearchResultView() {
        searchCacheNsv.visibility = View.GONE
        searchAutoCompleteRv.visibility = View.GONE
        searchResultNsv.visibility = View.VISIBLE
        // clear results
        commonMultiItemAdapter.replaceData(ArrayList<AdapterItem>())
    }

    override fun getLayoutId(): Int = R.layout.fragment_search

}
