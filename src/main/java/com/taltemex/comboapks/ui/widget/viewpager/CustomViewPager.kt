/*
 * Wraps a ViewPager so swipe paging can be switched off and the one-argument setCurrentItem uses a
 * stored smooth-scroll choice. Both flags are plain fields read on each call, so the setters take
 * effect on the next touch or page change.
 */
package com.taltemex.comboapks.ui.widget.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class CustomViewPager : ViewPager {

    private var noScroll: Boolean = false

    private var smoothScroll = true

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context)

    /**
     * When noScroll is set, returning false lets touches reach child views instead of starting a
     * page drag.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            return if (noScroll) false else super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            return false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        try {
            return if (noScroll) false else super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            return false
        }
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, smoothScroll)
    }

    fun setNoScroll(noScroll: Boolean) {
        this.noScroll = noScroll
    }

    fun setSmoothScroll(smoothScroll: Boolean) {
        this.smoothScroll = smoothScroll
    }
}
