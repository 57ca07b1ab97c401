package com.taltemex.comboapks.utils

import android.content.res.Resources
import android.os.Build
import android.text.TextUtils
import com.taltemex.comboapks.R
import com.taltemex.comboapks.app.App
import com.taltemex.comboapks.model.prefs.AppPreferences
import java.util.Locale

/**
 * Utility class to handle common tasks related to language such as getting the preferred
 * [Locale] set by the user.
 */
object LanguageUtils {
    /**
     * Gets the preferred [Locale] that the user has selected in app settings. If
     * "Automatic" option is selected, then system locale is returned.
     *
     * @return The preferred [Locale] that the user has selected in settings.
     */
    fun getPreferredLocale(): Locale {
        val prefsValue = AppPreferences.getInstance().getLanguage().value
        // Compared against the language_auto_value string resource, so the stored value must
        // match it exactly to mean automatic.
        return if (TextUtils.equals(prefsValue, App.getContext().getString(R.string.language_auto_value))) {
            getSystemLocale()
        } else {
            tagToLocale(prefsValue)
        }
    }

    /**
     * Similar to [.getPreferredLocale] except this will return language tag
     * string instead of a [Locale].
     *
     * @return The preferred language tag that the user has selected in settings.
     */
    val preferredLanguageTag: String
        get() = localeToTag(getPreferredLocale())

    /**
     * For Android 7.0 and newer, the system locale is the first locale of the system
     * configuration (or Locale.getDefault for earlier version).
     */
    fun getSystemLocale(): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Index 0 is the user's top system language. The default LocaleList is not used,
            // because LocaleContextUtils.wrapContext replaces it with the app's own choice.
            Resources.getSystem().configuration.locales[0]
        } else {
            Locale.getDefault()
        }
    }

    /**
     * Similar to [.getSystemLocale] except this will return language tag
     * string instead of a [Locale].
     *
     * @return The preferred language tag from system settings.
     */
    val systemLanguageTag: String
        get() = localeToTag(getSystemLocale())

    private fun localeToTag(locale: Locale): String {
        val language = locale.language
        val country = locale.country
        val variant = locale.variant
        // Script and extensions are dropped, so a locale with a script gives only
        // language-country, for example "zh-CN".
        return if (!TextUtils.isEmpty(country)) {
            if (!TextUtils.isEmpty(variant)) {
                "$language-$country-$variant"
            } else {
                "$language-$country"
            }
        } else {
            language
        }
    }

    private fun tagToLocale(tag: String): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Locale.forLanguageTag(tag)
        } else {
            // Older API levels split by hand; a tag with more than three parts keeps only the
            // first three.
            val localeParts = tag.split("-".toRegex()).toTypedArray()
            if (localeParts.size == 1) {
                Locale(localeParts[0])
            } else if (localeParts.size == 2 || localeParts.size == 3 && localeParts[2].contains("#")) { // Ignore the scriptName portion on older API levels. Just use the parsed language
                // and country portions.
                Locale(localeParts[0], localeParts[1])
            } else {
                // Reached with three or more parts, and the third becomes the variant.
                Locale(localeParts[0], localeParts[1], localeParts[2])
            }
        }
    }
}
