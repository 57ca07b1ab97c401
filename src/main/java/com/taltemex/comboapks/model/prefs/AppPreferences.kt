/*
 * Keeps app settings in the "app_config_preferences" file. The UI language and the debug IP choice
 * are stored as codes and turned back into enum constants on read. Hot-search data and search
 * history are stored as JSON through JsonUtils. One shared instance is reached through
 * getInstance, and every read and write here goes through the getString, getInt, putString and
 * putInt helpers of BasePreferencesHelper.
 */
package com.taltemex.comboapks.model.prefs

import android.annotation.SuppressLint
import android.content.Context

import com.taltemex.comboapks.app.App
import com.taltemex.comboapks.ui.bean.AppConfig
import com.taltemex.comboapks.ui.bean.IpConfig
import com.taltemex.comboapks.ui.bean.Language
import com.taltemex.comboapks.ui.bean.NamedTimestamp
import com.taltemex.comboapks.utils.JsonUtils

import com.google.gson.reflect.TypeToken

/**
 * 处理App配置项
 */
class AppPreferences private constructor(context: Context) : BasePreferencesHelper(context, "app_config_preferences") {

    companion object {

        @SuppressLint("StaticFieldLeak")
        private var instance: AppPreferences? = null
        /**
         * Double-checked creation holds App.getContext(), the application context, so the static field
         * never keeps an activity alive.
         */
        fun getInstance(): AppPreferences {
            if (instance == null) {
                synchronized(AppPreferences::class.java) {
                    if (instance == null) {
                        instance = AppPreferences(App.getContext())
                    }
                }
            }
            return instance!!
        }

    }


    /**
     * When nothing is stored, or the stored code matches no Language value, the result is
     * Language.Auto.
     */
    fun getLanguage(): Language {
        val code = getString("pref_app_language", Language.Auto.value)
        for (value in Language.values()) {
            if (value.value == code)
                return value
        }
        return Language.Auto
    }

    /**
     * Resolves the stored id the same way, falling back to IP_REPLACE when the key is absent or no
     * IpConfig has that id.
     */
    fun getIpConfig(): IpConfig {
        val ipId = getInt("pref_app_debug_ip", IpConfig.IP_REPLACE.id)
        for (value in IpConfig.values()) {
            if (value.id == ipId)
                return value
        }
        return IpConfig.IP_REPLACE
    }

    fun getHotSearch(): AppConfig? {
        return JsonUtils.fromJson(getString("pref_hot_search", ""), AppConfig::class.java)
    }

    /**
     * The TypeToken carries the generic list type to JsonUtils. The result is nullable, so callers
     * must handle a missing or unparsable history.
     */
    fun getSearchHistoryList(): List<NamedTimestamp>? {
        val json = getString("pref_search_history_list", "")
        val type = SearchHistoryTypeToken().type
        return JsonUtils.fromJson(json, type)
    }

    fun setLanguage(value: Language) {
        putString("pref_app_language", value.value)
    }

    fun setIpConfig(value: IpConfig) {
        putInt("pref_app_debug_ip", value.id)
    }

    fun setHotSearch(hotSearchBean: AppConfig) {
        putString("pref_hot_search", JsonUtils.toJson(hotSearchBean))
    }

    /**
     * A repeated search drops its old entry and, like a new search, goes to the end, so the 15
     * kept below are the newest.
     */
    fun addSearchHistory(searchStr: String) {
        // toMutableList makes a copy, so edits below work on a fresh list. A null history starts
        // empty.
        val historyList = getSearchHistoryList()?.toMutableList() ?: mutableListOf()
        historyList.run {
            // The scan runs over the whole list and keeps the last index whose name matches. If
            // several entries share the name, only the last one is removed.
            var index = -1
            forEachIndexed { i, nameValueBean ->
                if (nameValueBean.name == searchStr) {
                    index = i
                }
            }
            if (index != -1) {
                removeAt(index)
            }
            add(NamedTimestamp(searchStr))
        }
        // 最多保留最近15条
        historyList.size.run {
            // With 16 entries, subList(1, 16) keeps indices 1 to 15 and drops the oldest entry, at
            // index 0.
            val newestHistory = if (this > 15) {
                historyList.subList(this - 15, this)
            } else {
                historyList
            }

            putString("pref_search_history_list", JsonUtils.toJson(newestHistory))
        }
    }

    /**
     * Overwrites the whole history as given, with no 15-entry cap and no removal of duplicates.
     */
    fun setSearchHistoryList(searchHistoryList: List<NamedTimestamp>) {
        putString("pref_search_history_list", JsonUtils.toJson(searchHistoryList))
    }

    /**
     * A named subclass keeps the generic List<NamedTimestamp> type at runtime, so Gson can build
     * the list.
     */
    class SearchHistoryTypeToken : TypeToken<List<NamedTimestamp>?>()

}
