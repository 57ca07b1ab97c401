/*
 * Parcelable pairing of a Language with a mutable check flag.
 */
package com.taltemex.comboapks.ui.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LanguageBean(
    var check: Boolean,
    val language: Language
) : Parcelable
