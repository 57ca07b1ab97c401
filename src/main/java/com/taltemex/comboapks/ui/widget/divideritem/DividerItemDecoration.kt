/*
 * Asks the subclass for a DividerConfig for each adapter position and uses it twice.
 * getItemOffsets reserves the start and end sizes as space around the item along the list's
 * direction. onDraw then paints the coloured gaps into that space. Orientation is read only from a
 * LinearLayoutManager; any other layout manager is treated as vertical.
 */
package com.taltemex.comboapks.ui.widget.divideritem

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives each item the gaps its [DividerConfig] names, drawing the coloured ones as lines across
 * the item.
 */
abstract class DividerItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * One Paint serves every rectangle; its colour is set again before each draw.
     */
    private val paint = Paint()

    abstract fun getDividerConfig(position: Int): DividerConfig

    private fun isHorizontal(parent: RecyclerView) =
        (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val config = getDividerConfig(position)
        // A missing divider reserves 0 px, e.g. a start size of 8 and no end in a vertical list
        // gives outRect (0, 8, 0, 0).
        val start = config.startDivider?.size ?: 0
        val end = config.endDivider?.size ?: 0
        if (isHorizontal(parent)) outRect.set(start, 0, end, 0) else outRect.set(0, start, 0, end)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val horizontal = isHorizontal(parent)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val config = getDividerConfig(position)
            // Translation is added so the gaps move with an item while it is animated.
            val left = child.left + child.translationX
            val top = child.top + child.translationY
            val right = child.right + child.translationX
            val bottom = child.bottom + child.translationY
            // A colour of 0 skips drawing, but the space from getItemOffsets stays.
            config.startDivider?.takeIf { it.color != 0 }?.let {
                paint.color = it.color
                if (horizontal) c.drawRect(left - it.size, top, left, bottom, paint)
                else c.drawRect(left, top - it.size, right, top, paint)
            }
            config.endDivider?.takeIf { it.color != 0 }?.let {
                paint.color = it.color
                if (horizontal) c.drawRect(right, top, right + it.size, bottom, paint)
                else c.drawRect(left, bottom, right, bottom + it.size, paint)
            }
        }
    }
}
