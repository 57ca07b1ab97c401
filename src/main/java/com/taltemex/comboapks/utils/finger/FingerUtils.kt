package com.taltemex.comboapks.utils.finger

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

object FingerUtils {

    /**
     * Readies the activity for drag to close: its window background is cleared, so while a page is
     * dragged its translucent root shows the screen below instead of the window colour.
     */
    fun getFinger(activity: Activity) {
        // Must run before a drag, or the window colour shows behind the moving page.
        activity.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
