/*
 * Swipe-to-refresh layout whose spinner takes the theme's colorPrimary. The colour is set in
 * onFinishInflate, which runs only after XML inflation, so instances built in code keep default
 * colours.
 */
package com.taltemex.comboapks.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.taltemex.comboapks.R
import com.taltemex.comboapks.utils.ThemeUtils

open class ColorSwipeRefreshLayout : SwipeRefreshLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    override fun onFinishInflate() {
        super.onFinishInflate()
        setColorSchemeColors(ThemeUtils.getThemeColor(context, R.attr.colorPrimary))
    }
}
