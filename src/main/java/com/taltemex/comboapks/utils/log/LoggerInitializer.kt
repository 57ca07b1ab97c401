package com.taltemex.comboapks.utils.log

import android.app.Application
import android.content.Context
import com.taltemex.comboapks.utils.AppInitUtils
import com.taltemex.comboapks.utils.crash.CrashHandler

object LoggerInitializer {
    fun init(application: Application) {
        // The setup call runs only when the check on the application returns false, so it happens
        // at most once per process state.
        if (!com.squareup.leakcanary.LeakCanary.isInAnalyzerProcess(application as Context)) {
            com.squareup.leakcanary.LeakCanary.install(application)
        }

        // The crash handler is installed before the other initializers, so failures during their
        // setup are covered.
        CrashHandler.install()
        AppInitUtils.initialize(application)
        AppLogger.initLogger()
    }
}
