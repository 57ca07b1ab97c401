package com.taltemex.comboapks.utils

import android.content.Context

object AppInitUtils {
    /**
     * Kept as an init hook; calling it currently has no effect.
     */
    fun initialize(context: Context) {
        // Nothing to initialize at the moment.
    }
}
