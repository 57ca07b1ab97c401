package com.taltemex.comboapks.ui.fragment.home

import android.content.Context
import com.taltemex.comboapks.model.net.bean.AdapterItem
import com.taltemex.comboapks.model.net.bean.ApiException
import com.taltemex.comboapks.model.net.bean.ApiKey
import com.taltemex.comboapks.ui.base.RootView
import com.taltemex.comboapks.ui.bean.AppConfig
import com.taltemex.comboapks.ui.bean.NamedTimestamp

interface AppActionView:RootView {

    fun startDownload(context: Context)

    fun showAppList(context: Context, packageName: String, keyList: List<ApiKey>)

    fun setInstalled(context: Context, installed: Boolean)

    /**
     * downloadAll tells the view whether the failure came from a bulk download or a single one.
     */
    fun showDownloadError(context: Context, downloadAll: Boolean, exception: ApiException)

    /**
     * hasUpdate and installed describe the package named by packageName; tabs are the detail
     * sections to show.
     */
    fun showDetails(context: Context, hasUpdate: Boolean, installed: Boolean
        , packageName: String, tabs: List<AdapterItem>)

    fun showApps(namedTimestamps: List<NamedTimestamp>)

    /**
     * Either argument may be null, so the view must handle a missing list or missing filter
     * configuration.
     */
    fun showFilteredApps(list: List<NamedTimestamp>?, appFilterConfig: AppConfig?)

    fun showUpdates(context: Context, packageName: String, list: List<NamedTimestamp>)
}
