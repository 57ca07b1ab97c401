package com.taltemex.comboapks.ui.widget.divideritem

/**
 * The gaps of one item along its list's direction: start is above it in a vertical list and left
 * of it in a horizontal one, end below or right of it. Either may be absent.
 */
class DividerConfig private constructor(val startDivider: DividerItemBean?, val endDivider: DividerItemBean?) {

    /**
     * A side that is never set stays null, which means no gap there.
     */
    class Builder {
        private var startDivider: DividerItemBean? = null
        private var endDivider: DividerItemBean? = null

        fun setStartDivider(divider: DividerItemBean) = apply { startDivider = divider }

        fun setEndDivider(divider: DividerItemBean) = apply { endDivider = divider }

        /**
         * Each build takes the dividers set so far, so the builder can be used again.
         */
        fun build() = DividerConfig(startDivider, endDivider)
    }
}
