/*
 * Gson-mapped pair of a name and a millisecond timestamp.
 */
package com.taltemex.comboapks.ui.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

class NamedTimestamp(

    @Expose
    @SerializedName("_name")
    val name: String,

    @Expose
    @SerializedName("create_date")
    val timestamp: Long
) {

    /**
     * Stamps the current time as milliseconds since the epoch.
     */
    constructor(name: String) : this(name, Date().time)
}
