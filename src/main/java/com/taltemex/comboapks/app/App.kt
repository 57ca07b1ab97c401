/*
 * Application that holds static references to itself and its context for callers without a
 * Context. It applies the saved locale at startup and on every configuration change. Logging,
 * activity tracking and icons are set up once in onCreate. The image memory cache is cleared when
 * the system reports low memory.
 */
package com.taltemex.comboapks.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication

import com.taltemex.comboapks.model.net.gilde.ImageLoader
import com.taltemex.comboapks.ui.misc.ActivityManager
import com.taltemex.comboapks.utils.IconicsUtils
import com.taltemex.comboapks.utils.LocaleContextUtils
import com.taltemex.comboapks.utils.log.LoggerInitializer

class App : MultiDexApplication() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private lateinit var mContext: Context
        @SuppressLint("StaticFieldLeak")
        private lateinit var instance: App
        fun getInstance() = instance
        fun getContext() = mContext
    }

    override fun attachBaseContext(base: Context) {
        // Storing the unwrapped base here lets getContext work before onCreate; onCreate then
        // replaces it with the Application itself.
        mContext = base
        super.attachBaseContext(LocaleContextUtils.wrapContext(base))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleContextUtils.applyLocale(this)
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this
        instance = this
        LoggerInitializer.init(this)
        LocaleContextUtils.applyLocale(this)
        ActivityManager.get().init()
        IconicsUtils.init(this)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Only the in-memory image cache is cleared here.
        ImageLoader.clearMemoryCache(mContext)
    }

    override fun onTerminate() {
        ActivityManager.get().destroy()
        super.onTerminate()
    }
}
