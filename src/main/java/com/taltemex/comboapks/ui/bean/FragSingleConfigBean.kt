/*
 * Parcelable record naming a title, a parameter string and the ToolbarFragment subclass to show.
 */
package com.taltemex.comboapks.ui.bean

import android.os.Parcelable
import com.taltemex.comboapks.ui.base.ToolbarFragment
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FragSingleConfigBean(val title: String, val fragParamsData: String, public val clazz: Class<out ToolbarFragment>) : Parcelable {

    /**
     * Leaves fragParamsData empty.
     */
    constructor(title: String, clazz: Class<out ToolbarFragment>) :this(title, "", clazz)
}
