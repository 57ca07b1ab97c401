/*
 * Shows a toast from text or a string resource; the resource form always uses the short duration.
 */
package com.taltemex.comboapks.utils.totast

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

object ToastUtils {

    fun showToast(context: Context, @StringRes resId: Int) {
        showToast(context, context.getString(resId))
    }

    fun showToast(context: Context, text: CharSequence, duration: Duration = Duration.Short) {
        Toast.makeText(context, text, duration.length).show()
    }
}
