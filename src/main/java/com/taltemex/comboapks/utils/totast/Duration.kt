package com.taltemex.comboapks.utils.totast

import android.widget.Toast

/**
 * How long a toast stays, as the Toast length it maps to.
 */
enum class Duration(val length: Int) {
    /**
     * length is a Toast constant, not a number of milliseconds.
     */
    Short(Toast.LENGTH_SHORT),
    Long(Toast.LENGTH_LONG)
}
