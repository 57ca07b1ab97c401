/*
 * Checks the language choice. Picking a language on the language screen must store it and restart
 * MainActivity in that locale, which then sends the matching hl tag to the backend. LanguageUtils
 * and LocaleContextUtils must turn a stored choice, or the system locale, into a tag and a locale.
 * Both tests change the stored language and the process locale list, which the @After step puts
 * back.
 */
package com.taltemex.comboapks

import android.content.Intent
import android.os.LocaleList
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.google.android.material.navigation.NavigationView
import com.taltemex.comboapks.model.prefs.AppPreferences
import com.taltemex.comboapks.ui.activity.CommonSingleActivity
import com.taltemex.comboapks.ui.activity.MainActivity
import com.taltemex.comboapks.ui.bean.Language
import com.taltemex.comboapks.utils.LanguageUtils
import com.taltemex.comboapks.utils.LocaleContextUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    /**
     * Read when the test instance is built, before the test changes anything.
     */
    private val systemLocales = LocaleList.getDefault()

    @Before fun backend() = TestBackend.start()

    // The preferences and the process default locale outlive a test, so both are put back.
    @After fun restore() {
        AppPreferences.getInstance().setLanguage(Language.Auto)
        LocaleList.setDefault(systemLocales)
    }

    private fun startedActivity(className: String): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains the queue of started activities until an intent for className appears; the
        // sequence ends at the first null, so first() fails the test when none was started.
        return generateSequence { app.nextStartedActivity }.first { it.component?.className == className }
    }

    @Test fun pickingALanguageStoresItAndRestartsTheAppSendingItsTag() {
        AppPreferences.getInstance().setLanguage(Language.Japanese)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_language, 0)
        val single = Robolectric.buildActivity(CommonSingleActivity::class.java,
            startedActivity(CommonSingleActivity::class.java.name)).setup().get()
        val list = single.findViewById<RecyclerView>(R.id.recycler_view)
        // One row per Language value, all laid out.
        waitUntil { list.childCount == Language.values().size }
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.language_tv).text == name }
        fun checked() = (0 until list.childCount).map { list.getChildAt(it) }
            .filter { it.findViewById<CheckBox>(R.id.language_cb).isChecked }
            .map { it.findViewById<TextView>(R.id.language_tv).text.toString() }
        // The stored Japanese choice is the only row checked.
        assertEquals(listOf(single.getString(R.string.language_ja)), checked())

        // Requests sent before this point are ignored when looking for the new tag.
        val sent = TestBackend.requests.size
        row(single.getString(R.string.language_zh_tw)).performClick()
        waitUntil { checked() == listOf(single.getString(R.string.language_zh_tw)) }
        assertEquals(Language.TraditionalChinese, AppPreferences.getInstance().getLanguage())
        val restart = startedActivity(MainActivity::class.java.name)
        // The restart clears the task, so MainActivity starts afresh in the new locale.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        val restarted = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        assertEquals(Locale.TAIWAN, restarted.resources.configuration.locales[0])
        // The trailing & checks that hl carries exactly zh-TW and nothing longer.
        waitUntil { TestBackend.requests.drop(sent).any { it.startsWith("/app/recommend?") && "hl=zh-TW&" in it } }
    }

    /** The stored choice becomes the hl tag; Auto follows the system locale, without its script. */
    @Test fun languageTagsAndLocales() {
        val prefs = AppPreferences.getInstance()
        // Sets the system locale to Traditional Chinese for Taiwan, written with its script.
        RuntimeEnvironment.setQualifiers("b+zh+Hant+TW")
        assertEquals("zh-TW", LanguageUtils.preferredLanguageTag)
        prefs.setLanguage(Language.SimplifiedChinese)
        assertEquals("zh-CN", LanguageUtils.preferredLanguageTag)
        prefs.setLanguage(Language.Japanese)
        assertEquals("ja", LanguageUtils.preferredLanguageTag)

        val app = RuntimeEnvironment.getApplication()
        // wrapContext returns a context in the chosen locale, while applyLocale below changes the
        // application's own resources.
        assertEquals(Locale.JAPANESE, LocaleContextUtils.wrapContext(app).resources.configuration.locales[0])
        LocaleContextUtils.applyLocale(app)
        assertEquals(Locale.JAPANESE, app.resources.configuration.locales[0])
        // Going back to Auto gives the system's locale, not the one the app last applied.
        prefs.setLanguage(Language.Auto)
        assertEquals("zh-TW", LanguageUtils.systemLanguageTag)
        // The tag drops the Hant script, but the wrapped context keeps the full system locale
        // zh-Hant-TW.
        assertEquals(Locale.forLanguageTag("zh-Hant-TW"), LocaleContextUtils.wrapContext(app).resources.configuration.locales[0])
    }
}
