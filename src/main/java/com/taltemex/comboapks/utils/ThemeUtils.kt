package com.taltemex.comboapks.utils

import android.content.Context

import androidx.annotation.ColorInt

object ThemeUtils {
    /**
     * Helper function for getting a color from theme attr
     *
     * @param mContext Android Context
     * @param attr the attr value
     * @return A color value is actually just a number, so we can set it to an integer
     */
    @ColorInt
    fun getThemeColor(mContext: Context, attr: Int): Int {
        val typedArray = mContext.theme.obtainStyledAttributes(intArrayOf(attr))
        val color = typedArray.getColor(0, 0)
        // The TypedArray is recycled before returning, so it must not be read after this line.
        typedArray.recycle()

        return color
    }
}
