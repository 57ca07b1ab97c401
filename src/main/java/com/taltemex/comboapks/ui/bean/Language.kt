package com.taltemex.comboapks.ui.bean

import androidx.annotation.StringRes
import com.taltemex.comboapks.R

/**
 * The languages the language screen lists. value is what the preferences store and the locale tag
 * requests carry; Auto's value equals R.string.language_auto_value and means the system locale.
 */
enum class Language(val value: String, @StringRes val nameRes: Int) {
    /**
     * Preferences store value, so renaming one makes a stored choice unreadable.
     */
    Auto("auto", R.string.language_auto),
    English("en", R.string.language_en),
    /**
     * Region tags keep simplified and traditional Chinese apart.
     */
    SimplifiedChinese("zh-CN", R.string.language_zh_cn),
    TraditionalChinese("zh-TW", R.string.language_zh_tw),
    Japanese("ja", R.string.language_ja),
    Spanish("es", R.string.language_es)
}
