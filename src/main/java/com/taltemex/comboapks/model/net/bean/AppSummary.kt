/*
 * Parcelable app summary, filled by Gson from JSON and written to parcels by the
 * Parcelize-generated code. Banner nests an original image and a thumbnail, each wrapping one url
 * and each Parcelable too.
 */
package com.taltemex.comboapks.model.net.bean

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
class AppSummary(
    @Expose
    @SerializedName("package_name")
    var packageName: String,
    
    @Expose
    @SerializedName("name")
    var name: String,
    
    @Expose
    @SerializedName("developer")
    var developer: String,
    
    @Expose
    @SerializedName("review_stars")
    var reviewStars: Float,
    
    @Expose
    @SerializedName("icon")
    var icon: String,
    
    @Expose
    @SerializedName("banner")
    var banner: Banner?
) : Parcelable {
    
    /**
     * Not a primary-constructor property, so the Parcelize-generated code does not write it; it is
     * back to 0 after unparceling.
     */
    var position = 0
    
    /**
     * Builds an empty summary: blank strings, 0 stars and no banner.
     */
    constructor() : this("", "", "", 0F, "", null)
    
    @Parcelize
    class Banner(
        @Expose
        @SerializedName("original")
        var original: ImageUrl?,
        
        @Expose
        @SerializedName("thumbnail")
        var thumbnail: Thumbnail?
    ) : Parcelable
    
    @Parcelize
    class ImageUrl(
        @Expose
        @SerializedName("url")
        var url: String
    ) : Parcelable
    
    @Parcelize
    class Thumbnail(
        @Expose
        @SerializedName("url")
        var url: String
    ) : Parcelable
    
}
