/*
 * Parcelable options for a picture viewer, usually made through the nested builder. The builder
 * starts from the no-arg defaults and lets callers replace the list and the selected index. build
 * returns that same mutable instance, not a copy.
 */
package com.taltemex.comboapks.ui.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PictureSelectConfigBean(
    var pictureBeanList: ArrayList<PictureBean>,

    val isShare: Boolean,

    val isDownload: Boolean,

    var selectIndex: Int,

    val isWallpaper: Boolean,

    val isRotate: Boolean,
) : Parcelable {

    /**
     * Defaults are an empty list, index 0 and every flag true.
     */
    constructor() : this(ArrayList(), true, true, 0, true, true)

    class PictureSelectConfigBuilder() {
        private val config = PictureSelectConfigBean()

        fun withPictureBeanList(pictureBeanList: ArrayList<PictureBean>): PictureSelectConfigBuilder {
            config.pictureBeanList = pictureBeanList
            return this
        }

        fun withSelectIndex(selectIndex: Int): PictureSelectConfigBuilder {
            config.selectIndex = selectIndex
            return this
        }

        fun build(): PictureSelectConfigBean {
            return config
        }
    }
}
