/*
 * Fetches one page at a time of the list chosen by FragmentType, turns the server result into
 * adapter items and reports loading, results or errors to the attached AppListView. The page
 * counter and hasMore flag carry over between calls. A refresh resets them, the flatMap step
 * records hasMore before the items reach onSuccess, and onSuccess advances the page. The two
 * ranking types also number their entries through assignIndexes.
 */
package com.taltemex.comboapks.ui.fragment.history

import android.content.Context
import app.net.api.AppRepository
import app.net.convert.ServerResultMapper
import com.taltemex.comboapks.model.net.bean.AdapterItem
import com.taltemex.comboapks.model.net.bean.ApiException
import com.taltemex.comboapks.model.net.bean.AppSummary
import com.taltemex.comboapks.ui.base.RootViewHolder
import com.taltemex.comboapks.ui.bean.FragmentType
import com.taltemex.comboapks.ui.fragment.home.AppListView
import com.taltemex.comboapks.utils.rx.ApiObserver
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class AppListPresenter : RootViewHolder<AppListView>() {

    private var page = 1
    private var hasMore = false

    fun loadList(context: Context, refresh: Boolean, fragmentType: FragmentType) {
        if(rootView==null )
            return
        // A refresh restarts from page 1. Otherwise the page left by the last success is used, so
        // a failed load is retried at the same page.
        if(refresh) {
            page = 1
            hasMore=false
        }

        val observable = when(fragmentType) {
            FragmentType.Hot_App_24->
                AppRepository.loadAppRankings(context, page)
                        .flatMap { mResult ->
                            hasMore = mResult.hasNext?:false
                            // Positions are set on the summaries before they are mapped. A null
                            // result leaves lastIndex untouched.
                            mResult.result?.let { assignIndexes(refresh, it) }
                            Observable.just(ServerResultMapper.toAppSummaryItems(mResult))
                        }
            FragmentType.Hot_Game_24 ->
                AppRepository.loadGameRankings(context, page)
                        .flatMap { mResult ->
                            hasMore = mResult.hasNext?:false
                            mResult.result?.let { assignIndexes(refresh, it) }
                            Observable.just( ServerResultMapper.toHotGameItems(mResult))
                        }
            FragmentType.News->  AppRepository.loadNews(context, page)
                    .flatMap { mResult ->
                        hasMore = mResult.hasNext?:false
                        Observable.just( ServerResultMapper.toLinkPreviewItems(mResult))
                    }
            FragmentType.Recommend->
                AppRepository.loadRecommendedApps(context, page)
                        .flatMap { mResult ->
                            hasMore = mResult.hasNext?:false
                            Observable.just( ServerResultMapper.toTagInfoItems(mResult))
                        }
        }


        observable.subscribe(object : ApiObserver<List<AdapterItem>>() {

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                rootView?.setLoading(refresh)
            }
            override fun onSuccess(result: List<AdapterItem>) {
                // Only a success advances the page, so the next non-refresh call asks for the
                // following page.
                page++
                rootView?.showList(refresh,fragmentType,result,hasMore)
            }

            override fun onApiError(exception: ApiException) {
                rootView?.showError(refresh,exception)
            }
        })

    }

    /**
     * Counts the ranking entries numbered since the last reset and serves as the offset for the
     * next page.
     */
    private var lastIndex = 0

    // Numbers ranking entries continuously across loaded pages.
    private fun assignIndexes(reset : Boolean, result: List<AppSummary>) {
        var num = 0
        if(reset) {
            lastIndex = 0
        }
        result.forEach {
            num++
            it.position = num + lastIndex
        }
        // Example: a reset with 20 entries gives positions 1 to 20 and lastIndex 20, and the next
        // page of 20 gives 21 to 40. An empty list changes nothing.
        lastIndex += result.size
    }
}
