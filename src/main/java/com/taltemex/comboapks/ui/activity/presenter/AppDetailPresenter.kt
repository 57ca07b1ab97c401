/*
 * Loads an app's detail page by running three requests (the app's own details, similar apps and
 * the developer's other apps) and zipping their results into one AppDetailBundle for the view. Zip
 * emits only after each source has emitted. The two list requests swap any error for an empty
 * list, so a failure there still lets the page show. An error from the detail request is the one
 * that reaches AppDetailObserver.onApiError. The zipper and both fallbacks keep no state and are
 * shared through their companion instances.
 */
package com.taltemex.comboapks.ui.activity.presenter

import android.content.Context
import app.net.api.AppRepository
import app.net.convert.ApiProvider
import com.taltemex.comboapks.model.net.bean.ApiException
import com.taltemex.comboapks.model.net.bean.AppInfo
import com.taltemex.comboapks.model.net.bean.AppSummary
import com.taltemex.comboapks.ui.activity.contract.AppDetailView
import com.taltemex.comboapks.ui.base.RootViewHolder
import com.taltemex.comboapks.utils.rx.ApiObserver
import com.taltemex.comboapks.utils.rx.RxTransformers
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.functions.Function3

/**
 * 应用详情页P层
 */
class AppDetailPresenter : RootViewHolder<AppDetailView>() {

    /** 请求详情页 */
    fun loadAppDetails(mContext: Context, packageName: String, developerName: String) {
        // With no view attached nothing is requested; inside run, this is the view, which the
        // observer keeps.
        rootView?.run {
            // Zip passes results to the Function3 by position: detail, then similar list, then
            // developer list. If similar apps fail, the bundle still comes out, with an empty
            // similar list.
            Observable.zip(fetchAppDetail(mContext, packageName),
                    fetchSimilarApps(mContext, packageName),
                    fetchDeveloperApps(mContext, packageName, developerName),
                    AppDetailZipper.instance)
                    .subscribe(AppDetailObserver(this))
        }
    }

    /** appbean */
    private fun fetchAppDetail(context: Context, packageName: String): Observable<AppInfo> {
        return AppRepository.loadAppDetail(context, packageName)
    }

    /** 相似推荐列表 */
    private fun fetchSimilarApps(context: Context, packageName: String): Observable<List<AppSummary>> {
        // Both list requests ask only for page 1; further pages are loaded by RecommendPresenter.
        return AppRepository.loadSimilarApps(packageName, 1)
                .compose(ApiProvider.resultTransformer(context))
                .compose(RxTransformers.ioMainScheduler())
                .compose(RxTransformers.bindLifecycle(context))
                .onErrorResumeNext(SimilarAppsErrorFallback.instance)
    }

    /** 开发者推荐列表 */
    private fun fetchDeveloperApps(context: Context, packageName: String, developerName: String)
            : Observable<List<AppSummary>> {
        return AppRepository
                .loadDeveloperApps(packageName, 1, developerName)
                .compose(ApiProvider.resultTransformer(context))
                .compose(RxTransformers.ioMainScheduler())
                .compose(RxTransformers.bindLifecycle(context))
                .onErrorResumeNext(DeveloperAppsErrorFallback.instance)
    }

    /** 合并详情页的三个请求结果 */
    class AppDetailZipper private constructor() : Function3<AppInfo, List<AppSummary>,
            List<AppSummary>, AppDetailBundle> {
        /**
         * Only pairs the three values; t2 is the similar list and t3 the developer list, in the
         * order zip passes them.
         */
        override fun apply(t1: AppInfo, t2: List<AppSummary>, t3: List<AppSummary>): AppDetailBundle {
            return AppDetailBundle(t1, t2, t3)
        }

        companion object {
            val instance = AppDetailZipper()
        }
    }

    /** 相似应用列表错误后的 返回空列表 */
    class SimilarAppsErrorFallback : Function<Throwable, ObservableSource<out List<AppSummary>>> {
        /**
         * The Throwable is dropped, so the error never reaches AppDetailObserver and the page gets
         * an empty list instead.
         */
        override fun apply(t: Throwable): ObservableSource<out List<AppSummary>> {
            return Observable.just(ArrayList())
        }

        companion object {
            val instance = SimilarAppsErrorFallback()
        }
    }

    /** 开发者推荐应用列表错误后的 返回空列表 */
    class DeveloperAppsErrorFallback : Function<Throwable, ObservableSource<out List<AppSummary>>> {
        override fun apply(t: Throwable): ObservableSource<out List<AppSummary>> {
            return Observable.just(ArrayList())
        }

        companion object {
            val instance = DeveloperAppsErrorFallback()
        }
    }

    /** 详情页观察者 */
    class AppDetailObserver(private val view: AppDetailView) : ApiObserver<AppDetailBundle>() {

        override fun onSubscribe(d: Disposable) {
            super.onSubscribe(d)
            // The view shows its loading state while the request runs; the results or the error
            // replace it.
            view.showLoading()
        }

        /**
         * Hands all three parts to the view in one call, so they appear together.
         */
        override fun onSuccess(t: AppDetailBundle) {
            view.showAppDetail(t.appDetailInfoBean, t.similarAppInfoList, t.developerAppInfoList)
        }

        override fun onApiError(apiException: ApiException) {
            view.showError(apiException)
        }
    }
}
