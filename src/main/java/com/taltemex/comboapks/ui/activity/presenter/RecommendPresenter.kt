/*
 * Pages through the similar-app or same-developer list for one app and hands each page to the view
 * as adapter items. The presenter keeps pageIndex and hasMore across calls. Each load moves
 * pageIndex, and the response sets hasMore. RecommendObserver reads hasMore on success and steps
 * pageIndex back when a next page fails.
 */
package com.taltemex.comboapks.ui.activity.presenter

import android.content.Context
import app.net.api.AppRepository
import app.net.convert.ApiProvider
import com.taltemex.comboapks.model.net.bean.AdapterItem
import com.taltemex.comboapks.model.net.bean.ApiException
import com.taltemex.comboapks.model.net.bean.AppSummary
import com.taltemex.comboapks.ui.activity.contract.RecommendView
import com.taltemex.comboapks.ui.base.RootViewHolder
import com.taltemex.comboapks.ui.bean.RecommendType
import com.taltemex.comboapks.utils.rx.ApiObserver
import com.taltemex.comboapks.utils.rx.RxTransformers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * 更多推荐APP的P层
 */
class RecommendPresenter : RootViewHolder<RecommendView>() {
    private var hasMore: Boolean = false
    private var pageIndex = 1

    fun loadRecommendations(mContext: Context, refresh: Boolean, appInfoBean: AppSummary, recommendType: RecommendType) {
        rootView?.run {
            // A refresh restarts at page 1; otherwise the next page is requested, so after pages 1
            // and 2 a load-more asks for page 3.
            pageIndex = if (refresh) 1 else pageIndex + 1
            // The type picks the endpoint; both take the same page index, and only the developer
            // list also needs the developer name.
            val responseObservable = when (recommendType) {
                RecommendType.Developer ->
                    AppRepository
                            .loadDeveloperApps(appInfoBean.packageName, pageIndex, appInfoBean.developer)
                RecommendType.Similar ->
                    AppRepository
                            .loadSimilarApps(appInfoBean.packageName, pageIndex)
            }
            responseObservable.flatMap {
                // Set before the items go downstream, so onSuccess reads this page's value; a
                // missing hasNext counts as no more pages.
                this@RecommendPresenter.hasMore = it.hasNext ?: false
                Observable.just(ApiProvider.toAppSummaryItems(it))
            }.compose(RxTransformers.ioMainScheduler())
                    .compose(RxTransformers.bindLifecycle(mContext))
                    .compose(RxTransformers.handleErrors(mContext))
                    .subscribe(RecommendObserver(this, this@RecommendPresenter, refresh, recommendType, appInfoBean, mContext))
        }
    }

    class RecommendObserver(val view: RecommendView,
                            val presenter: RecommendPresenter,
                            val refresh: Boolean,
                            val recommendType: RecommendType,
                            appInfoBean: AppSummary,
                            context: Context)
        : ApiObserver<List<AdapterItem>>() {

        override fun onSubscribe(d: Disposable) {
            super.onSubscribe(d)
            // The refresh flag tells the view whether this is a full reload or a next page, for
            // both loading and error display.
            view.showLoading(refresh)
        }

        override fun onSuccess(t: List<AdapterItem>) {
            view.showRecommendList(refresh, presenter.hasMore, t, recommendType)
        }

        override fun onApiError(apiException: ApiException) {
            // A failed next page is asked for again by the retry, so its index is taken back.
            if (!refresh) presenter.pageIndex--
            view.showError(refresh, apiException)
        }
    }
}
