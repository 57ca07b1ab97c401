package com.taltemex.comboapks.app

import com.taltemex.comboapks.R

object ApiConfig {
    /**
     * Resolved on first access, so App.getContext() must already be set.
     */
    val URL_REPLACE: String by lazy { App.getContext().getString(R.string.ip_replace) }

    val URL_OPEN_DEBUG: String by lazy { App.getContext().getString(R.string.ip_open) }
}
