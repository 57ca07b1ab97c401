/*
 * Generic Gson envelope: result carries the typed payload T, next to statusCode and a nullable
 * hasNext flag; absent keys keep these defaults.
 */
package com.taltemex.comboapks.model.net.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiResponse<out T> {
    @Expose
    @SerializedName("result")
    val result: T? = null

    @Expose
    @SerializedName("statusCode")
    val statusCode: String = ""

    @Expose
    @SerializedName("hasNext")
    val hasNext: Boolean? = false

    companion object
}
