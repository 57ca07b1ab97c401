/*
 * Holds a Gson-mapped configuration record, where each constructor property is read and written
 * under the snake_case key named in its @SerializedName annotation.
 */
package com.taltemex.comboapks.ui.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppConfig(
    @Expose
    @SerializedName("language_tag")
    private val languageTag: String,

    @Expose
    @SerializedName("create_date")
    val createDate: Long,

    @Expose
    @SerializedName("ip_config")
    val ipConfig: IpConfig,

    @Expose
    @SerializedName("hot_search_list")
    val hotSearchList: List<String>
) {

}
