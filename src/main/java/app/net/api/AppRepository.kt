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

import io.reactivex.k_2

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
    ): k_2<ApiResponse<List<TagInfo>>> {
        // This call keeps the ApiResponse wrapper because resultTransformer is not applied, so
        // callers read the envelope themselves.
        return ApiClient.instance.api.getRecommendedApps(
            LanguageUtils.getPreferredLanguageTag(),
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
    ): k_2<List<String>> {
        // resultTransformer runs first, turning ApiResponse<List<String>> into List<String>; the
        // scheduler, lifecycle and error transformers then act on the unwrapped value, matching
        // the return type.
        return ApiClient.instance.api.getTopKeywords(
            LanguageUtils.getPreferredLanguageTag(),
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
    ): k_2<ApiResponse<List<AppSummary>>> {
        // Same endpoint as loadGameRankings; only the category_id differs ("app-24h" here,
        // "game-24h" there).
        return ApiClient.instance.api.getCategoryApps(
            LanguageUtils.getPreferredLanguageTag(),
            "YOUR_AUTH_KEY",
            page,
            "app-24h"
        ).compose(RxTransformers.ioMainScheduler())
            .compose(RxTransformers.bindLifecycle(mContext))
            .compose(RxTransformers.handleErrors(mContext))
    }

    fun loadGameRankings(
        mContext: Context,
        page: Int,
    ): k_2<ApiResponse<List<AppSummary>>> {
        return ApiClient.instance.api.getCategoryApps(
            LanguageUtils.getPreferredLanguageTag(),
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
    ): k_2<List<ApiKey>> {
        // Suggestions are unwrapped from ApiResponse by resultTransformer before the thread
        // switch, so subscribers receive List<ApiKey>.
        return ApiClient.instance.api.getSearchSuggestions(
            LanguageUtils.getPreferredLanguageTag(),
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
    ): k_2<ApiResponse<List<AppSummary>>> {
        // The ApiResponse envelope is passed through, so paging state in it stays visible to
        // callers.
        return ApiClient.instance.api.searchApps(
            LanguageUtils.getPreferredLanguageTag(),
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
    ): k_2<AppInfo> {
        // The detail result is unwrapped to AppInfo before threading and error handling are
        // composed.
        return ApiClient.instance.api.getAppDetail(
            LanguageUtils.getPreferredLanguageTag(),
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
    fun loadSimilarApps(packName: String, page: Int): k_2<ApiResponse<List<AppSummary>>> {
        // No scheduler, lifecycle or error transformers are applied here, so the caller decides
        // the thread, disposal and error handling; subscribing directly runs the request on the
        // subscribing thread.
        return ApiClient.instance.api.getSimilarApps(
            LanguageUtils.getPreferredLanguageTag(),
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
    ): k_2<ApiResponse<List<AppSummary>>> {
        // Like loadSimilarApps, this returns the raw k_2 without transformers, so callers must add
        // their own threading and error handling.
        return ApiClient.instance.api.getDeveloperApps(
            LanguageUtils.getPreferredLanguageTag(),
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
    ): k_2<ApiResponse<List<LinkPreview>>> {
        return ApiClient.instance.api.getNews(
            LanguageUtils.getPreferredLanguageTag(),
            "YOUR_AUTH_KEY",
            page
        ).compose(RxTransformers.ioMainScheduler())
            .compose(RxTransformers.bindLifecycle(mContext))
            .compose(RxTransformers.handleErrors(mContext))
    }
}
