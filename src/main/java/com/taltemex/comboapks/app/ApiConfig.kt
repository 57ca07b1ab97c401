package com.taltemex.comboapks.app

import com.taltemex.comboapks.R
import com.taltemex.comboapks.model.prefs.AppPreferences

object ApiConfig {
    /**
     * Resolved on first access, so App.getContext() must already be set.
     */
    val URL_REPLACE: String by lazy { App.getContext().getString(R.string.ip_replace) }

    val URL_OPEN_DEBUG: String by lazy { App.getContext().getString(R.string.ip_open) }

    /**
     * Base URL of the server choice stored in preferences (an IpConfig), read on each access.
     */
    val url: String
        get() = App.getContext().getString(AppPreferences.getInstance().getIpConfig().ipValueRes)
}
