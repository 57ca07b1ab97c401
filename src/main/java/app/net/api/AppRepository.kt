/*
 * Wraps each AppApi endpoint in a method that fills in LanguageUtils.preferredLanguageTag and the
 * same literal auth key, so callers pass only page numbers, search keys, package or developer
 * names. Most methods then compose RxTransformers.ioMainScheduler, bindLifecycle and handleErrors,
 * in that order, using the given Context. loadTopKeywords, loadSearchSuggestions and loadAppDetail
 * first apply ApiProvider.resultTransformer, which turns ApiResponse<T> into plain T, as their
 * return types show. loadSimilarApps and loadDeveloperApps take no Context and return the Retrofit
 * Observable without any transformers. Every method starts from ApiClient.getOrCreate().api, and
 * no state is kept between calls.
 */
package app.net.api

import android.content.Context

import app.net.client.ApiClient
import app.net.convert.ApiProvider

import com.taltemex.comboapks.model.net.bean.ApiKey
import com.taltemex.comboapks.model.net.bean.ApiResponse
import com.taltemex.comboapks.model.net.bean.AppInfo
import com.taltemex.comboapks.model.net.bean.AppSummary
import com.taltemex.comboapks.model.net.bean.LinkPreview
import com.taltemex.comboapks.model.net.bean.TagInfo
import com.taltemex.comboapks.utils.LanguageUtils
import com.taltemex.comboapks.utils.rx.RxTransformers

import io.reactivex.Observable

/**
 * 仓库类，处理 API 调用与 RxJava 转换
 */
object AppRepository {

    /**
     *  recommended apps
     */
    fun loadRecommendedApps(
        mContext: Context,
        page: Int,
    ): Observable<ApiResponse<List<TagInfo>>> {
        // The ApiResponse wrapper is kept, so the caller reads the paged List<TagInfo> out of it
        // itself; page is forwarded unchanged.
        return ApiClient.getOrCreate().api.getRecommendedApps(
            LanguageUtils.preferredLanguageTag,
            "YOUR_AUTH_KEY",
            page
        ).compose(RxTransformers.ioMainScheduler())
            .compose(RxTransformers.bindLifecycle(mContext))
            .compose(RxTransformers.handleErrors(mContext))
    }

    /**
     *  search top keyword
     */
    fun loadTopKeywords(
        mContext: Context,
    ): Observable<List<String>> {
        // resultTransformer is composed before the other three, so they receive List<String>
        // rather than ApiResponse; this endpoint takes no page.
        return ApiClient.getOrCreate().api.getTopKeywords(
            LanguageUtils.preferredLanguageTag,
            "YOUR_AUTH_KEY"
        ).compose(ApiProvider.resultTransformer(mContext))
            .compose(RxTransformers.ioMainScheduler())
            .compose(RxTransformers.bindLifecycle(mContext))
            .compose(RxTransformers.handleErrors(mContext))
    }

    /**
    App ranking list：  category_id: app-24h、game-24h
     */
    fun loadAppRankings(
        mContext: Context, page: Int,
    ): Observable<ApiResponse<List<AppSummary>>> {
        // The fixed category_id selects the app ranking, so loadAppRankings(ctx, 2) requests
        // category/apps with page=2 and category_id=app-24h.
        return ApiClient.getOrCreate().api.getCategoryApps(
            LanguageUtils.preferredLanguageTag,
            "YOUR_AUTH_KEY",
            page,
            "app-24h"
        ).compose(RxTransformers.ioMainScheduler())
            .compose(RxTransformers.bindLifecycle(mContext))
            .compose(RxTransformers.handleErrors(mContext))
    }

    /**
     * Same chain as loadAppRankings; only the category_id differs, so the two lists are paged
     * independently by their own page arguments.
     */
    fun loadGameRankings(
        mContext: Context,
        page: Int,
    ): Observable<ApiResponse<List<AppSummary>>> {
        return ApiClient.getOrCreate().api.getCategoryApps(
            LanguageUtils.preferredLanguageTag,
            "YOUR_AUTH_KEY",
            page,
            "game-24h"
        ).compose(RxTransformers.ioMainScheduler())
            .compose(RxTransformers.bindLifecycle(mContext))
            .compose(RxTransformers.handleErrors(mContext))
    }


    /**
     * search suggestion
     */
    fun loadSearchSuggestions(
        mContext: Context,
        key: String,
    ): Observable<List<ApiKey>> {
        // The key goes to search/suggestion unchanged and without a page, and the result is
        // unwrapped to List<ApiKey> before threading, lifecycle and error handling are applied.
        return ApiClient.getOrCreate().api.getSearchSuggestions(
            LanguageUtils.preferredLanguageTag,
            "YOUR_AUTH_KEY",
            key
        ).compose(ApiProvider.resultTransformer(mContext))
            .compose(RxTransformers.ioMainScheduler())
            .compose(RxTransformers.bindLifecycle(mContext))
            .compose(RxTransformers.handleErrors(mContext))
    }

    /**
     * search apps by key
     */
    fun searchAppsByKey(
        mContext: Context,
        key: String,
        page: Int,
    ): Observable<ApiResponse<List<AppSummary>>> {
        // Unlike loadSearchSuggestions, the ApiResponse wrapper is kept for the caller; this
        // method takes key and page in the same order as AppApi.searchApps.
        return ApiClient.getOrCreate().api.searchApps(
            LanguageUtils.preferredLanguageTag,
            "YOUR_AUTH_KEY",
            key,
            page
        ).compose(RxTransformers.ioMainScheduler())
            .compose(RxTransformers.bindLifecycle(mContext))
            .compose(RxTransformers.handleErrors(mContext))

    }

    /**
     * load app detail data
     */
    fun loadAppDetail(
        mContext: Context,
        packName: String,
    ): Observable<AppInfo> {
        // packName becomes the package_name query, and the response is unwrapped so the subscriber
        // gets the AppInfo directly.
        return ApiClient.getOrCreate().api.getAppDetail(
            LanguageUtils.preferredLanguageTag,
            "YOUR_AUTH_KEY",
            packName
        ).compose(ApiProvider.resultTransformer(mContext))
            .compose(RxTransformers.ioMainScheduler())
            .compose(RxTransformers.bindLifecycle(mContext))
            .compose(RxTransformers.handleErrors(mContext))
    }

    /**
     * load similar apps
     */
    fun loadSimilarApps(packName: String, page: Int): Observable<ApiResponse<List<AppSummary>>> {
        // packName and page map to package_name and page of app/similar_detail; with no Context,
        // nothing here ties the request to a lifecycle.
        return ApiClient.getOrCreate().api.getSimilarApps(
            LanguageUtils.preferredLanguageTag,
            "YOUR_AUTH_KEY",
            packName,
            page,
        )
    }

    /**
     * load developer apps
     */
    fun loadDeveloperApps(
        packName: String,
        page: Int,
        developerName: String,
    ): Observable<ApiResponse<List<AppSummary>>> {
        // Like loadSimilarApps, this returns the raw Observable without transformers, so callers must add
        // their own threading and error handling.
        return ApiClient.getOrCreate().api.getDeveloperApps(
            LanguageUtils.preferredLanguageTag,
            "YOUR_AUTH_KEY",
            packName,
            page,
            developerName
        )
    }

    /**
     * load news
     */
    fun loadNews(
        mContext: Context,
        page: Int,
    ): Observable<ApiResponse<List<LinkPreview>>> {
        // News arrives as a paged List<LinkPreview> still inside ApiResponse, handled with the
        // same three transformers as the ranking lists.
        return ApiClient.getOrCreate().api.getNews(
            LanguageUtils.preferredLanguageTag,
            "YOUR_AUTH_KEY",
            page
        ).compose(RxTransformers.ioMainScheduler())
            .compose(RxTransformers.bindLifecycle(mContext))
            .compose(RxTransformers.handleErrors(mContext))
    }
}
