package com.taltemex.comboapks.ui.widget.roundview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView whose solid background colour (android:background as a colour) is drawn as a pill:
 * the corners are rounded by half the height.
 */
class RoundTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private val shape = GradientDrawable()

    init {
        // Only a plain colour background is kept; any other drawable, or none, becomes
        // transparent.
        shape.setColor((background as? ColorDrawable)?.color ?: Color.TRANSPARENT)
        background = shape
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Half the height gives round ends; a view 40 px tall gets radius 20.
        shape.cornerRadius = h / 2f
    }
}
