/*
 * Receives list callbacks: setLoading at subscription, then showList with the items and whether
 * another page exists, or showError.
 */
package com.taltemex.comboapks.ui.fragment.home

import com.taltemex.comboapks.model.net.bean.AdapterItem
import com.taltemex.comboapks.model.net.bean.ApiException
import com.taltemex.comboapks.ui.base.RootView
import com.taltemex.comboapks.ui.bean.FragmentType

interface AppListView:RootView {

    fun setLoading(refresh: Boolean)
    fun showList(refresh: Boolean, fragmentType: FragmentType, list: List<AdapterItem>, hasMore: Boolean)

    fun showError(refresh: Boolean, exception: ApiException)

}
