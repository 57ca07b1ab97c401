/*
 * Two modes, each carrying a numeric id and a string resource for its label.
 */
package com.taltemex.comboapks.ui.bean

import com.taltemex.comboapks.R

enum class IpConfig(val id: Int, val ipValueRes: Int) {
    IP_REPLACE(0, R.string.ip_replace),
    IP_OPEN(1, R.string.ip_open)
}
