/*
 * Sets up the Logger library with one pretty-printing adapter tagged with this object's class
 * name, and forwards debug messages to it under a caller-supplied tag; initLogger must run before
 * log so that the adapter is registered.
 */
package com.taltemex.comboapks.utils.log

import com.orhanobut.logger.Logger

object AppLogger {

    private val TAG: String = AppLogger::class.java.simpleName

    fun initLogger() {
        val formatStrategy = com.orhanobut.logger.PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .methodOffset(5)
                .tag(TAG)
                .build()
        Logger.addLogAdapter(PrettyLogAdapter(formatStrategy, formatStrategy))
    }

    fun log(tag: String, message: String, vararg obj: Any) {
        // The vararg array is spread back out so obj fills the format arguments of message.
        Logger.t(tag).d(message, *obj)
    }

    // Reports every message as not loggable
    private class PrettyLogAdapter(formatStrategy: com.orhanobut.logger.PrettyFormatStrategy,
                                   strategy: com.orhanobut.logger.FormatStrategy) : com.orhanobut.logger.AndroidLogAdapter(strategy) {
        override fun isLoggable(priority: Int, tag: String?): Boolean {
            return false
        }
    }
}
