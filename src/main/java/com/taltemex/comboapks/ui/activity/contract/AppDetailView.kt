/*
 * Callbacks for a detail screen: show loading, show an ApiException, or show one AppInfo with its
 * similar-app and developer-app summary lists.
 */
package com.taltemex.comboapks.ui.activity.contract

import com.taltemex.comboapks.model.net.bean.ApiException
import com.taltemex.comboapks.model.net.bean.AppInfo
import com.taltemex.comboapks.model.net.bean.AppSummary
import com.taltemex.comboapks.ui.base.RootView

interface AppDetailView : RootView {

    /**
     * 显示应用详情
     */
    fun showAppDetail(
        appInfo: AppInfo,
        similarAppList: List<AppSummary>,
        developerAppList: List<AppSummary>
    )

    /**
     * 显示错误信息
     */
    fun showError(error: ApiException)

    /**
     * 显示加载
     */
    fun showLoading()
}
