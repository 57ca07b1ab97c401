/*
 * Receives callbacks: showLoading on subscription, then showLanguages with each language's
 * selected flag, or showError.
 */
package com.taltemex.comboapks.ui.fragment.home

import com.taltemex.comboapks.model.net.bean.ApiException
import com.taltemex.comboapks.ui.base.RootView
import com.taltemex.comboapks.ui.bean.LanguageBean

interface LanguageView : RootView {

    fun showLanguages(languages: List<LanguageBean>)

    fun showError(apiException: ApiException)

    fun showLoading()
}
