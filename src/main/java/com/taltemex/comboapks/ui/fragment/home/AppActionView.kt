package com.taltemex.comboapks.ui.fragment.home

import android.content.Context
import com.taltemex.comboapks.model.net.bean.AdapterItem
import com.taltemex.comboapks.model.net.bean.ApiException
import com.taltemex.comboapks.model.net.bean.ApiKey
import com.taltemex.comboapks.ui.base.RootView
import com.taltemex.comboapks.ui.bean.AppConfig
import com.taltemex.comboapks.ui.bean.NamedTimestamp

interface AppActionView:RootView {

    fun showHistoryCleared(context: Context)

    fun showSuggestions(context: Context, searchStr: String, suggestions: List<ApiKey>)

    fun showSearching(context: Context, isRefresh: Boolean)

    /**
     * isRefresh tells the view whether the failed request was a refresh or a further page.
     */
    fun showSearchError(context: Context, isRefresh: Boolean, exception: ApiException)

    /**
     * isRefresh replaces the results rather than appending them; hasMore tells whether another
     * page exists; searchStr is the searched text.
     */
    fun showSearchResults(context: Context, isRefresh: Boolean, hasMore: Boolean
        , searchStr: String, results: List<AdapterItem>)

    fun showHistory(namedTimestamps: List<NamedTimestamp>)

    /**
     * Either argument may be null, so the view must handle a missing list or missing hot-search
     * configuration.
     */
    fun showHistoryAndHotSearch(list: List<NamedTimestamp>?, appConfig: AppConfig?)

    fun showHistoryItemRemoved(context: Context, searchStr: String, list: List<NamedTimestamp>)
}
