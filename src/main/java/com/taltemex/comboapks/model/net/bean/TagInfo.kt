/*
 * Pairs a tag string with an optional AppSummary parsed from the nested apk_info object.
 */
package com.taltemex.comboapks.model.net.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TagInfo {
    
    @Expose
    @SerializedName("tag")
    var tag : String = ""
    
    @Expose
    @SerializedName("apk_info")
    var apkInfo : AppSummary? = null
}
