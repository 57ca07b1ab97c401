package com.taltemex.comboapks.ui.widget.layout

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Drag down to close: a one-finger downward drag moves the layout with the finger. Released past a
 * fifth of its height it asks the listener to close the page, otherwise it slides back.
 */
class FingerFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * alpha is how far the drag has faded the page: 0 at rest, 1 dragged by the full height.
     */
    interface OnAlphaChangeListener {
        fun onAlphaChangeStart(alpha: Float)

        fun onAlphaChanged(alpha: Float)

        fun closePage()
    }

    /**
     * Movement within the slop counts as a tap, not a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var fingerEnabled = true
    private var updateAlpha = true
    private var listener: OnAlphaChangeListener? = null
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    /**
     * Whether a drag may start, e.g. only while the picture inside is not zoomed.
     */
    fun setFinger(enabled: Boolean) {
        fingerEnabled = enabled
    }

    /**
     * Whether the layout fades itself while dragged; the listener is told either way.
     */
    fun setUpdateAlpha(update: Boolean) {
        updateAlpha = update
    }

    fun setOnAlphaChangeListener(listener: OnAlphaChangeListener) {
        this.listener = listener
    }

    /**
     * Once this returns true, children get CANCEL and the rest of the gesture comes to
     * onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = startsDrag(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A down that no child took is kept, so a drag can still start from it.
        if (!startsDrag(event)) return event.actionMasked == MotionEvent.ACTION_DOWN
        when (event.actionMasked) {
            // Clamped at 0, so moving above the start point leaves the page at rest.
            MotionEvent.ACTION_MOVE -> drag(max(0f, event.rawY - downY))
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // CANCEL always slides back. For example, at height 1000 an UP closes the page
                // only past 200 pixels.
                if (event.actionMasked == MotionEvent.ACTION_UP && translationY > height / 5f) {
                    listener?.closePage()
                } else {
                    // Animating through drag keeps alpha and the listener in step with the slide
                    // back.
                    ValueAnimator.ofFloat(translationY, 0f).apply {
                        duration = 200
                        addUpdateListener { drag(it.animatedValue as Float) }
                    }.start()
                }
            }
        }
        return true
    }

    /**
     * Follows the gesture; true once it has become a mostly downward one-finger drag.
     */
    private fun startsDrag(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
                dragging = false
            }
            // While a second finger is down, a drag cannot start.
            MotionEvent.ACTION_MOVE -> if (!dragging && fingerEnabled && ev.pointerCount == 1) {
                val dy = ev.rawY - downY
                // The move must pass the slop and be more vertical than horizontal; with slop 24,
                // dy 30 and dx 10 start a drag.
                if (dy > touchSlop && dy > abs(ev.rawX - downX)) {
                    dragging = true
                    listener?.onAlphaChangeStart(0f)
                }
            }
        }
        // Stays true until the next DOWN or until the finger lifts.
        return dragging
    }

    private fun drag(distance: Float) {
        translationY = distance
        // Before layout the height is 0, so the page counts as unfaded rather than dividing by
        // zero.
        val faded = if (height > 0) min(1f, distance / height) else 0f
        if (updateAlpha) alpha = 1f - faded
        listener?.onAlphaChanged(faded)
    }
}
