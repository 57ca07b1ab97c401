package app.net.api

import com.taltemex.comboapks.model.net.bean.ApiKey
import com.taltemex.comboapks.model.net.bean.ApiResponse
import com.taltemex.comboapks.model.net.bean.AppInfo
import com.taltemex.comboapks.model.net.bean.AppSummary
import com.taltemex.comboapks.model.net.bean.LinkPreview
import com.taltemex.comboapks.model.net.bean.TagInfo

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Every call sends the "hl" language tag and "auth_key" as query parameters; list endpoints also
 * take a "page" number, and each result comes as a single-item Observable wrapping ApiResponse.
 */
interface AppApi {

    /**
     * search top keywords
     */
    @GET("search/top_keyword")
    fun getTopKeywords(
        @Query("hl") hl: String,
        @Query("auth_key") auth_key: String
    ): Observable<ApiResponse<List<String>>>

    /** category_id game or app
     *  game:   game-24h
     *  app:    app-24h
     */
    @GET("category/apps?")
    fun getCategoryApps(
        @Query("hl") hl: String,
        @Query("auth_key") auth_key: String,
        @Query("page") page: Int,
        @Query("category_id") category_id: String
    ): Observable<ApiResponse<List<AppSummary>>>

    /**
     *  apps search
     *
     *  key string_keyword
     */
    @GET("search/apps")
    fun searchApps(
        @Query("hl") hl: String,
        @Query("auth_key") auth_key: String,
        @Query("key") key: String,
        @Query("page") page: Int
    ): Observable<ApiResponse<List<AppSummary>>>

    /**
     *  app message data
     *
     *  package_name string_pack_name
     */
    @GET("app/detail")
    fun getAppDetail(
        @Query("hl") hl: String,
        @Query("auth_key") auth_key: String,
        @Query("package_name") package_name: String,
    ): Observable<ApiResponse<AppInfo>>

    /**
     * get similar apps
     *
     * package_name string_pack_name
     */
    @GET("app/similar_detail")
    fun getSimilarApps(
        @Query("hl") hl: String,
        @Query("auth_key") auth_key: String,
        @Query("package_name") package_name: String,
        @Query("page") page: Int
    ): Observable<ApiResponse<List<AppSummary>>>

    /**
     * get developer apps
     *
     * package_name: string_pack_name
     * developer: string_dev_name
     */
    @GET("app/dev_detail")
    fun getDeveloperApps(
        @Query("hl") hl: String,
        @Query("auth_key") auth_key: String,
        @Query("package_name") package_name: String,
        @Query("page") page: Int,
        @Query("developer") developer: String
    ): Observable<ApiResponse<List<AppSummary>>>

    /**
     *  recommended apps
     */
    @GET("app/recommend")
    fun getRecommendedApps(
        @Query("hl") hl: String,
        @Query("auth_key") auth_key: String,
        @Query("page") page: Int
    ): Observable<ApiResponse<List<TagInfo>>>

    /**
     *  search suggestion
     */
    @GET("search/suggestion")
    fun getSearchSuggestions(
        @Query("hl") hl: String,
        @Query("auth_key") auth_key: String,
        @Query("key") key: String
    ): Observable<ApiResponse<List<ApiKey>>>

    /**
     * Paged like the other list calls; returns link previews rather than app summaries, so the
     * item type differs from the app lists.
     */
    @GET("custom/news")
    fun getNews(
        @Query("hl") hl: String,
        @Query("auth_key") auth_key: String,
        @Query("page") page: Int
    ): Observable<ApiResponse<List<LinkPreview>>>
}
