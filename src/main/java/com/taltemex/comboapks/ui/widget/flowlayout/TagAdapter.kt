package com.taltemex.comboapks.ui.widget.flowlayout

import android.view.View

/**
 * Makes one tag view per item for a [TagFlowLayout].
 */
abstract class TagAdapter<T>(private val data: List<T>) {

    /**
     * Read only when the adapter is set, so later list changes need the adapter to be set again.
     */
    val count: Int
        get() = data.size

    abstract fun getView(parent: FlowLayout?, position: Int, item: T): View

    internal fun createView(parent: FlowLayout, position: Int): View = getView(parent, position, data[position])
}
