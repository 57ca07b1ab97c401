@file:JvmName("f")

package com.afollestad.materialdialogs.o

import androidx.annotation.ArrayRes

import com.afollestad.materialdialogs.MaterialDialog

fun MaterialDialog.a(@ArrayRes arrayRes: Int?): Array<String>? {
    // A null id yields an empty array rather than null.
    if (arrayRes == null) {
        return arrayOf()
    }
    return f().resources.getStringArray(arrayRes)
}
