/*
 * Sends analytics events and screen names to Firebase Analytics. Each public log method builds a
 * map of string parameters and passes it to the private logEvent. logEvent copies the map into a
 * Bundle and logs it under a fixed event name, printing and swallowing any exception. The
 * FirebaseAnalytics instance is created on first use from the App instance. The two screen methods
 * call setCurrentScreen directly, outside that try/catch.
 */
package com.taltemex.comboapks.ui.firebase

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.taltemex.comboapks.app.App
import com.taltemex.comboapks.model.net.bean.AppSummary
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseUtils {
    /**
     * Kotlin's lazy uses synchronized mode by default, so concurrent first calls still get one
     * shared instance.
     */
    private val analyticsLazy = lazy {
        FirebaseAnalytics.getInstance(App.getInstance())
    }

    private val firebaseAnalytics: FirebaseAnalytics
        get() = analyticsLazy.value

    /**
     * Every entry becomes a string extra in the bundle. An empty map logs the event with an empty
     * bundle.
     */
    private fun logEvent(eventName: String, params: Map<String, String>) {
        try {
            val bundle = Bundle()
            for ((key, value) in params) {
                bundle.putString(key, value)
            }
            firebaseAnalytics.logEvent(eventName, bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 点击应用详情图片
     *
     * @param appInfoBean
     * @param screenType  所在界面类型
     */
    fun logBigPictureClick(appInfoBean: AppSummary, screenType: String) {
        logEvent(
            "click_BigPicture_AppDetailInfo",
            mapOf(
                "packageName" to appInfoBean.packageName,
                "name" to appInfoBean.name,
                "screenType" to screenType
           )
        )
    }

    /**
     * 点击view
     *
     * @param params
     */
    private fun logClick(params: Map<String, String>) {
        // Every click shares the event name "click", so only the parameters tell clicks apart.
        logEvent("click", params)
    }

    /**
     * view web页面
     *
     * @param webUrl
     */
    fun logBrowseWebView(webUrl: String, screenType: String) {
        logEvent("browse_web_view", mapOf("url" to webUrl, "screen_type" to screenType))
    }

    fun logSearch(searchStr: String) {
        // Search text is logged as a "click" event with the query under the "value" key.
        logClick(mapOf("value" to searchStr))
    }

    /**
     * 点击 googleplay
     *
     * @param appInfoBean
     * @param screenType  所在界面类型
     */
    fun logClickGooglePlay(appInfoBean: AppSummary, screenType: String) {
        logEvent(
            "click_google_play_bt",
            mapOf(
                "packageName" to appInfoBean.packageName,
                "name" to appInfoBean.name,
                "screenType" to screenType
            )
        )
    }

    /**
     * 浏览应用详情
     *
     * @param appInfoBean
     * @param screenType
     */
    fun logBrowseAppDetail(appInfoBean: AppSummary, screenType: String) {
        logEvent(
            "browse_AppDetailInfo",
            mapOf(
                "packageName" to appInfoBean.packageName,
                "name" to appInfoBean.name,
                "screen_type" to screenType
            )
        )
    }

    /**
     * Unlike setFragmentScreen, this passes className as the class override, and it may be null.
     */
    fun setCurrentScreen(mActivity: Activity, screenName: String, className: String?) {
        // Unlike logEvent, this has no try/catch, so any exception reaches the caller.
        firebaseAnalytics.setCurrentScreen(mActivity, screenName, className)
    }
    fun setFragmentScreen(fragment: Fragment, screenName: String, className: String) {
        // A fragment not attached to an activity logs nothing.
        fragment.activity?.let {
            firebaseAnalytics.setCurrentScreen(it, screenName, className)
        }
    }
}
