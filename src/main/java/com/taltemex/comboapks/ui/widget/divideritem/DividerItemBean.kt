package com.taltemex.comboapks.ui.widget.divideritem

import androidx.annotation.ColorInt

/**
 * A gap of size pixels, filled with color; a color of 0 leaves the gap empty.
 */
class DividerItemBean(@ColorInt val color: Int, val size: Int)
