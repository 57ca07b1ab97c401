/*
 * Reads a string array from the dialog's window context; a null id gives an empty array, not null.
 */
@file:JvmName("StringExtKt")

package com.afollestad.materialdialogs.o

import androidx.annotation.ArrayRes

import com.afollestad.materialdialogs.MaterialDialog

fun MaterialDialog.getStringArray(@ArrayRes arrayRes: Int?): Array<String>? {
    if (arrayRes == null) {
        return arrayOf()
    }
    return windowContext.resources.getStringArray(arrayRes)
}
