package com.taltemex.comboapks.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView

object LayoutUtils {

    /**
     * Sets a vector drawable through AppCompat, which also inflates it below API 21's support.
     */
    fun setSvgIcon(mContext: Context, imageView: ImageView, @DrawableRes resId: Int) {
        // AppCompatResources inflates vector and themed drawables that a plain Resources call may
        // not handle on older API levels.
        imageView.setImageDrawable(AppCompatResources.getDrawable(mContext, resId))
    }

    /**
     * The view's top-left corner on screen as [x, y], status bar included.
     */
    fun getViewLocation(view: View): IntArray = IntArray(2).also { view.getLocationOnScreen(it) }

    /**
     * A new footer for each list, since the view keeps the list's load-more state.
     */
    fun createLoadMoreView(): LoadMoreView = SimpleLoadMoreView()
}
