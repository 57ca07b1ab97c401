package com.taltemex.comboapks.ui.activity.misc

import android.view.View

/**
 * Taps on the photo itself, not on the page around it.
 */
interface BrowseImageClickCallback {
    /**
     * 点击图片回调
     *
     * @param v 点击的控件
     */
    fun onClick(v: View)
}
