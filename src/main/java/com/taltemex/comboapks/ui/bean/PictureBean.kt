/*
 * Parcelable picture entry with an optional thumbnail URL, an original URL and an explain text.
 */
package com.taltemex.comboapks.ui.bean

import android.os.Parcelable
import android.text.TextUtils
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PictureBean(
    val thumbnailUrl: String?,
    val originalUrl: String,
    val explain: String
) : Parcelable {

    constructor() : this(null, "", "")

    /**
     * Prefers originalUrl, but an empty one falls back to thumbnailUrl, so the no-arg instance
     * returns null.
     */
    fun getDisplayUrl(): String? {
        if (!TextUtils.isEmpty(originalUrl)) {
            return originalUrl
        } else {
            return thumbnailUrl
        }
    }
}
