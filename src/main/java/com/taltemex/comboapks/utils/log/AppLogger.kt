package com.taltemex.comboapks.utils.log

import i.d.a.f

object AppLogger {

    private val TAG: String = AppLogger::class.java.simpleName

    fun initLogger() {
        val formatStrategy = i.d.a.h_2.a()
                .a(false)
                .a(0)
                .b(5)
                .a(TAG)
                .a()
        // The same strategy object is passed as both constructor arguments.
        f.a(PrettyLogAdapter(formatStrategy, formatStrategy))
    }

    fun log(tag: String, message: String, vararg obj: Any) {
        f.a(tag).a(message, *obj)
    }

    // Reports every message as not loggable
    private class PrettyLogAdapter(formatStrategy: i.d.a.h_2,
                                   strategy: i.d.a.b) : i.d.a.a(strategy) {
        override fun a(priority: Int, tag: String?): Boolean {
            return false
        }
    }
}
