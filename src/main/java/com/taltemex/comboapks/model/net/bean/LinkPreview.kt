/*
 * Gson model of a link preview: title, image, site name and URL as strings, with createDate a Long
 * that defaults to 0.
 */
package com.taltemex.comboapks.model.net.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LinkPreview {
    
    @Expose
    @SerializedName("title")
    var title : String = ""
    
    @Expose
    @SerializedName("image")
    var image : String = ""
    
    @Expose
    @SerializedName("site_name")
    var siteName : String = ""

    @Expose
    @SerializedName("url")
    var url : String = ""
    
    @Expose
    @SerializedName("create_date")
    var createDate : Long = 0L


}
