/*
 * Drives a search screen: it keeps a locally stored search history, gets hot search keywords from
 * a cache or the network, and pages through keyword search results, handing each outcome to the
 * attached AppActionView. History and hot searches load independently, and two flags, cacheReady
 * and fetchDone, record when each has settled. updateView shows both together only once both flags
 * are set. History reads and writes are Observable.create sources passed through the shared
 * RxTransformers for scheduling, error handling and lifecycle binding, and they end in small
 * private observers that call the view or update the presenter's fields. Each public method
 * returns at once when no view is attached.
 */
package com.taltemex.comboapks.ui.fragment.history

import android.content.Context
import app.net.api.AppRepository
import com.taltemex.comboapks.model.net.bean.AdapterItem
import com.taltemex.comboapks.model.net.bean.ApiException
import com.taltemex.comboapks.model.net.bean.ApiKey
import com.taltemex.comboapks.model.prefs.AppPreferences
import com.taltemex.comboapks.ui.base.RootViewHolder
import com.taltemex.comboapks.ui.bean.AppConfig
import com.taltemex.comboapks.ui.bean.NamedTimestamp
import com.taltemex.comboapks.ui.fragment.home.AppActionView
import com.taltemex.comboapks.utils.LanguageUtils
import com.taltemex.comboapks.utils.rx.ApiObserver
import com.taltemex.comboapks.utils.rx.RxTransformers
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import java.util.Date

class SearchHistoryPresenter : RootViewHolder<AppActionView?>() {
    /**
     * Page number of the last keyword search request; it starts at 1 and is shared across calls to
     * loadSearchPage for the same screen.
     */
    private var pageIndex = 1
    private var hotSearchConfig: AppConfig? = null
    /**
     * Set once the hot search step has settled, by cache hit, success or error; one half of the
     * gate in updateView.
     */
    private var cacheReady = false
    private var historyItems: MutableList<NamedTimestamp>? = null
    private var fetchDone = false

    /**
     * Both loads must finish before anything is shown, so whichever finishes second triggers the
     * combined display; the first one to finish returns here without effect.
     */
    private fun updateView() {
        if (rootView != null && cacheReady && fetchDone) {
            rootView!!.showHistoryAndHotSearch(historyItems, hotSearchConfig)
        }
    }

    fun loadHotSearch(context: Context) {
        if (rootView == null) return
        // A cached config is reused unless isStale rejects it; a null cache always goes to the
        // network.
        val cached = AppPreferences.getInstance().getHotSearch()
        if (cached == null || isStale(cached)) {
            AppRepository.loadTopKeywords(context).subscribe(object : ApiObserver<List<String>>() {
                public override fun onSubscribe(disposable: Disposable) {
                    super.onSubscribe(disposable)
                    // Clearing both fields on subscribe means a history load finishing mid-fetch
                    // cannot show an older config.
                    cacheReady = false
                    hotSearchConfig = null
                }

                public override fun onSuccess(t: List<String>) {
                    // The stored config records language, creation time and the current IP config,
                    // which isStale later compares against.
                    val appConfig = AppConfig(LanguageUtils.preferredLanguageTag, Date().time, AppPreferences.getInstance().getIpConfig(), t)
                    AppPreferences.getInstance().setHotSearch(appConfig)
                    hotSearchConfig = appConfig
                    cacheReady = true
                    updateView()
                }

                public override fun onApiError(apiException: ApiException) {
                    // A failed fetch still counts as settled, so the view is shown with whatever
                    // hotSearchConfig holds instead of waiting forever.
                    cacheReady = true
                    updateView()
                }
            })
        } else {
            // Cache hit: no network call, so the gate flag is set at once and the view may show
            // immediately if history is already loaded.
            hotSearchConfig = cached
            cacheReady = true
            updateView()
        }
    }

    fun loadSortedHistory(context: Context, refresh: Boolean) {
        if (rootView == null) return
        // Reads and sorts history away from the main thread; the result goes to
        // LoadHistoryObserver, which decides whether to combine it with hot searches.
        Observable.create(SortedHistoryOnSubscribe())
                .compose(RxTransformers.ioMainScheduler())
                .compose(RxTransformers.handleErrors<MutableList<NamedTimestamp>>(context))
                .compose(RxTransformers.bindLifecycle<MutableList<NamedTimestamp>>(context))
                .subscribe(LoadHistoryObserver(rootView, this, context, refresh))
    }

    fun fetchSuggestions(context: Context, query: String) {
        if (rootView == null) return
        AppRepository.loadSearchSuggestions(context, query)
                .subscribe(SuggestionObserver(rootView!!, context, query))
    }

    fun loadSearchPage(context: Context, isRefresh: Boolean, keyword: String) {
        if (rootView == null) return
        // A one-element array lets the flatMap lambda record hasNext where PagedSearchObserver,
        // holding the same array, can read it in onSuccess.
        val hasMore = BooleanArray(1)
        // A refresh restarts at page 1; anything else asks for the next page. The index is
        // advanced before the request and taken back when that request fails.
        pageIndex = if (isRefresh) 1 else pageIndex + 1
        AppRepository.searchAppsByKey(context, keyword, pageIndex)
                .flatMap { response ->
                    hasMore[0] = response.hasNext ?: false
                    val items: MutableList<AdapterItem> = ArrayList()
                    // Each app summary is wrapped in its own AdapterItem; a null result yields an
                    // empty list rather than an error.
                    response.result?.forEach {
                        val item = AdapterItem(5)
                        item.appSummary = it
                        items.add(item)
                    }
                    Observable.just(items)
                }
                .subscribe(PagedSearchObserver(rootView!!, hasMore, this, isRefresh, context, keyword))
    }

    fun removeHistoryItem(context: Context, keyword: String) {
        if (rootView == null) return
        Observable.create(RemoveHistoryOnSubscribe(keyword, context))
                .compose(RxTransformers.ioMainScheduler())
                .compose(RxTransformers.handleErrors<MutableList<NamedTimestamp>>(context))
                .compose(RxTransformers.bindLifecycle<MutableList<NamedTimestamp>>(context))
                .subscribe(RemoveHistoryObserver(rootView, keyword, context))
    }

    fun clearHistory(context: Context) {
        if (rootView == null) return
        Observable.create(ClearHistoryOnSubscribe())
                .compose(RxTransformers.ioMainScheduler())
                .compose(RxTransformers.handleErrors<Boolean>(context))
                .compose(RxTransformers.bindLifecycle<Boolean>(context))
                .subscribe(ClearHistoryObserver(rootView, context))
    }

    // Cached hot searches expire when empty, after 12 hours, or when the IP config changed
    private fun isStale(config: AppConfig): Boolean {
        // Example: a config created 13 hours ago is 46,800,000 ms old, above the 43,200,000 ms
        // limit, so it is stale even with a non-empty list.
        return config.hotSearchList.isEmpty()
                || System.currentTimeMillis() - config.createDate > 12 * 60 * 60 * 1000
                || AppPreferences.getInstance().getIpConfig() !== config.ipConfig
    }

    private class SortedHistoryOnSubscribe : ObservableOnSubscribe<MutableList<NamedTimestamp>> {

        override fun subscribe(emitter: ObservableEmitter<MutableList<NamedTimestamp>>) {
            val history = AppPreferences.getInstance().getSearchHistoryList()
            // Sorted newest first by DateComparator; a null stored list becomes an empty list so
            // the observer always gets a value.
            val sorted = history?.sortedWith(DateComparator())
            val result = sorted?.toMutableList() ?: ArrayList()
            if (!emitter.isDisposed) {
                emitter.onNext(result)
                emitter.onComplete()
            }
        }
    }

    /**
     * Orders by timestamp descending by passing o2 before o1 to compareValues.
     */
    private class DateComparator : Comparator<NamedTimestamp?> {
        override fun compare(o1: NamedTimestamp?, o2: NamedTimestamp?): Int {
            return compareValues(o2!!.timestamp, o1!!.timestamp)
        }
    }

    /**
     * With isRefresh the history waits on the shared gate alongside hot searches; otherwise it is
     * shown alone through showHistory.
     */
    private class LoadHistoryObserver(private val view: AppActionView?, private val presenter: SearchHistoryPresenter, context: Context?, private val isRefresh: Boolean) : ApiObserver<MutableList<NamedTimestamp>>() {

        public override fun onSubscribe(disposable: Disposable) {
            super.onSubscribe(disposable)
            // Clears the old list so a combined display during this load does not use stale
            // history.
            presenter.historyItems = null
        }

        public override fun onSuccess(t: MutableList<NamedTimestamp>) {
            // fetchDone is set before the branch so that a later loadHotSearch can still combine
            // with this result.
            presenter.historyItems = t
            presenter.fetchDone = true
            if (isRefresh) {
                presenter.updateView()
            } else {
                view!!.showHistory(t)
            }
        }

        /**
         * A failed history load still sets fetchDone, so hot searches are not held back;
         * historyItems stays null in that case.
         */
        public override fun onApiError(apiException: ApiException) {
            presenter.fetchDone = true
            if (isRefresh) presenter.updateView()
        }
    }

    private class PagedSearchObserver(private val view: AppActionView, private val hasMore: BooleanArray, private val presenter: SearchHistoryPresenter?, private val isRefresh: Boolean, private val context: Context, private val keyword: String) : ApiObserver<MutableList<AdapterItem>>() {

        /**
         * Handles one page: the view is told a search is under way on subscribe, then given either
         * the results with the hasMore flag or the error.
         */
        public override fun onSubscribe(disposable: Disposable) {
            super.onSubscribe(disposable)
            view.showSearching(context, isRefresh)
        }

        public override fun onSuccess(t: MutableList<AdapterItem>) {
            view.showSearchResults(context, isRefresh, hasMore[0], keyword, t)
        }

        public override fun onApiError(apiException: ApiException) {
            if (!isRefresh) presenter?.let { it.pageIndex-- }
            view.showSearchError(context, isRefresh, apiException)
        }
    }

    private class RemoveHistoryOnSubscribe(private val keyword: String?, context: Context?) : ObservableOnSubscribe<MutableList<NamedTimestamp>> {

        override fun subscribe(emitter: ObservableEmitter<MutableList<NamedTimestamp>>) {
            val history = AppPreferences.getInstance().getSearchHistoryList()
            val updated = history?.toMutableList() ?: ArrayList()
            // Only the last entry whose name matches is removed, so duplicates beyond it remain.
            val toRemove = updated.lastOrNull { entry -> entry?.name == keyword }
            if (toRemove != null) {
                // Preferences are written only when something was removed; the list is emitted
                // either way.
                updated.remove(toRemove)
                AppPreferences.getInstance().setSearchHistoryList(updated)
            }
            if (!emitter.isDisposed) {
                emitter.onNext(updated)
                emitter.onComplete()
            }
        }
    }

    private class RemoveHistoryObserver(private val view: AppActionView?, private val keyword: String, private val context: Context) : ApiObserver<MutableList<NamedTimestamp>>() {

        /**
         * Receives the list as it stands after the removal so the view can redraw it.
         */
        public override fun onSuccess(t: MutableList<NamedTimestamp>) {
            view!!.showHistoryItemRemoved(context, keyword, t)
        }

        public override fun onApiError(apiException: ApiException) {
        }
    }

    private class ClearHistoryObserver(private val view: AppActionView?, private val context: Context) : ApiObserver<Boolean>() {
        public override fun onSuccess(t: Boolean) {
            view!!.showHistoryCleared(context)
        }

        public override fun onApiError(apiException: ApiException) {
        }
    }

    private class ClearHistoryOnSubscribe : ObservableOnSubscribe<Boolean> {

        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            // Clearing stores an empty list rather than removing the preference, and always emits
            // true.
            AppPreferences.getInstance().setSearchHistoryList(ArrayList())
            if (!emitter.isDisposed) {
                emitter.onNext(true)
                emitter.onComplete()
            }
        }
    }

    /**
     * Shows suggestions for the query they were requested with; failures are ignored and leave the
     * view unchanged.
     */
    private class SuggestionObserver(private val view: AppActionView, private val context: Context, private val keyword: String) : ApiObserver<List<ApiKey>>() {

        public override fun onSuccess(t: List<ApiKey>) {
            view.showSuggestions(context, keyword, t)
        }

        public override fun onApiError(apiException: ApiException) {
        }
    }
}
