package com.taltemex.comboapks.ui.widget.flowlayout

import android.content.Context
import android.util.AttributeSet

/**
 * A [FlowLayout] whose children are the tag views of its adapter; setting an adapter replaces them.
 */
class TagFlowLayout(context: Context, attrs: AttributeSet?) : FlowLayout(context, attrs) {

    var adapter: TagAdapter<*>? = null
        set(value) {
            field = value
            // Old views are removed even when value is null, which leaves the layout empty.
            removeAllViews()
            if (value != null) {
                // Every view is built at once, with no recycling.
                for (position in 0 until value.count) addView(value.createView(this, position))
            }
        }
}
