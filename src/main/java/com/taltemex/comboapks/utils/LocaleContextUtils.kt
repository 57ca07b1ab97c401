/*
 * Applies the language chosen in app settings, taken from LanguageUtils.getPreferredLocale, to a
 * Context's configuration. On API 17 and newer, wrapContext returns a new configuration context.
 * On older versions it updates the given resources in place instead. applyLocale always updates
 * the existing resources.
 */
package com.taltemex.comboapks.utils

import android.content.Context
import android.os.Build
import android.os.LocaleList
import java.util.Locale

object LocaleContextUtils {

    /** 使用当前的本地语言创建 Context */
    fun wrapContext(mContext: Context): Context {
        val resources = mContext.resources
        val locale: Locale = LanguageUtils.getPreferredLocale()
        val configuration = resources.configuration
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale)
            val localeList = LocaleList(locale)
            // This also sets the process-wide default LocaleList, so later default lookups see the
            // app's language instead of the system one.
            LocaleList.setDefault(localeList)
            configuration.setLocales(localeList)
            mContext.createConfigurationContext(configuration)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale)
            mContext.createConfigurationContext(configuration)
        } else {
            // Before API 17 there is no createConfigurationContext, so the shared resources are
            // changed and the same context is returned.
            configuration.locale = locale
            resources.updateConfiguration(configuration, resources.displayMetrics)
            mContext
        }
    }

    /** 设置当前的本地语言 */
    fun applyLocale(mContext: Context) {
        val resources = mContext.resources
        val configuration = resources.configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(LanguageUtils.getPreferredLocale())
        } else {
            configuration.locale = LanguageUtils.getPreferredLocale()
        }
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

}
