/*
 * Pixel helpers for screen size, status bar height and dp conversion. The three properties are
 * computed once on first access from App.getContext() and then reused.
 */
package com.taltemex.comboapks.utils

import android.annotation.SuppressLint
import android.content.Context

import com.taltemex.comboapks.app.App

object ScreenUtils {
    fun dpToPx(mContext: Context, dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5 px.
        return (dp * mContext.resources.displayMetrics.density + 0.5f).toInt()
    }

    @SuppressLint("PrivateApi")
    fun readStatusBarHeight(context: Context): Int {
        try {
            // Reads the status bar height resource id by reflection. Any failure is printed and 0
            // is returned.
            val dimenClass = Class.forName("com.android.internal.R\$dimen")
            val obj = dimenClass.newInstance()
            val field = dimenClass.getField("status_bar_height")
            val resId = field.get(obj).toString().toInt()
            return context.resources.getDimensionPixelSize(resId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    val screenHeight by lazy {
        App.getContext().resources.displayMetrics.heightPixels
    }

    val screenWidth by lazy {
        App.getContext().resources.displayMetrics.widthPixels
    }

    val statusBarHeight by lazy { readStatusBarHeight(App.getContext()) }
}
