package com.taltemex.comboapks.utils.log

import android.app.Application
import com.taltemex.comboapks.utils.AppInitUtils
import com.taltemex.comboapks.utils.crash.CrashHandler

object LoggerInitializer {
    fun init(application: Application) {
        // LeakCanary is installed only outside its own heap-analyzer process.
        if (!com.squareup.leakcanary.LeakCanary.isInAnalyzerProcess(application)) {
            com.squareup.leakcanary.LeakCanary.install(application)
        }

        // The crash handler is installed before the remaining initializers, so failures during
        // their setup are covered.
        CrashHandler.install()
        AppInitUtils.initialize(application)
        AppLogger.initLogger()
    }
}
