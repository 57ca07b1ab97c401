/*
 * Contract for a paged recommendation list. Each callback says whether it belongs to a refresh,
 * and the list result also carries hasMore and its RecommendType.
 */
package com.taltemex.comboapks.ui.activity.contract

import com.taltemex.comboapks.model.net.bean.AdapterItem
import com.taltemex.comboapks.model.net.bean.ApiException
import com.taltemex.comboapks.ui.base.RootView
import com.taltemex.comboapks.ui.bean.RecommendType

interface RecommendView : RootView {
    fun showLoading(isRefresh: Boolean)
    fun showError(isRefresh: Boolean, exception: ApiException)
    fun showRecommendList(
        refresh: Boolean,
        hasMore: Boolean,
        dataList: List<AdapterItem>,
        recommendType: RecommendType
    )
}
