/*
 * Draws a coloured strip in place of the system status bar. On KitKat and later it turns visible
 * when attached, takes its height from ScreenUtils.readStatusBarHeight and paints a background; on
 * older versions it sets itself GONE and applyBackground does nothing. The colour is chosen in
 * order: the status_bar_color layout attribute, then the theme's colorPrimary, then transparent
 * once translucency is requested. The attribute is read once in the constructor, while the colour
 * is reapplied on every attach and every call to setIsBackgroundTranslucentColor.
 */
package com.taltemex.comboapks.ui.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.taltemex.comboapks.R
import com.taltemex.comboapks.utils.ScreenUtils
import com.taltemex.comboapks.utils.ThemeUtils

class ColorStatusBarView : View {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorStatusBarView)
        // -1 is the default when the attribute is absent.
        backgroundColor = typedArray.getColor(R.styleable.ColorStatusBarView_status_bar_color, -1)
        hasBackgroundColor = typedArray.hasValue(R.styleable.ColorStatusBarView_status_bar_color)
        typedArray.recycle()
    }
    @ColorInt
    private var backgroundColor = -1
    // Whether the layout set a colour, which may be any colour, white (-1) included
    private var hasBackgroundColor = false
    private var translucentBackground = false

    private fun applyBackground(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The layout colour wins over the flag: with status_bar_color set to red,
            // setIsBackgroundTranslucentColor(true) still paints red.
            if (hasBackgroundColor) {
                setBackgroundColor(backgroundColor)
                return
            }
            if (!translucentBackground) {
                setBackgroundColor(ThemeUtils.getThemeColor(context, R.attr.colorPrimary))
                return
            }
            setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        }
    }

    fun setIsBackgroundTranslucentColor(translucent: Boolean) {
        translucentBackground = translucent
        applyBackground(context)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            visibility = View.VISIBLE
            // Replaces whatever height the layout declared.
            layoutParams.height = ScreenUtils.readStatusBarHeight(context)
            applyBackground(context)
            return
        }
        visibility = View.GONE
    }
}
