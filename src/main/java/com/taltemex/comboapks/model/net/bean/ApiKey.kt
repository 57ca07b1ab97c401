/*
 * Gson model holding a single "key" string, empty until deserialized.
 */
package com.taltemex.comboapks.model.net.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiKey {
    @Expose
    @SerializedName("key")
    var key: String = ""
}
