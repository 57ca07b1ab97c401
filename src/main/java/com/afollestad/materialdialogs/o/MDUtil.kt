/*
 * Resolves dialog text, drawables and colors from explicit resource ids or theme attributes, and
 * judges how dark a color is. For drawables and colors, a non-null attribute takes precedence and
 * the resource id is then ignored. maybeSetTextColor builds on resolveColor and treats a
 * transparent result as no color at all.
 */
package com.afollestad.materialdialogs.o

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.RestrictTo
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.afollestad.materialdialogs.MaterialDialog

@RestrictTo
object MDUtil {

    // TEXT HELPER
    @RestrictTo fun resolveString(
        materialDialog: MaterialDialog,
        @StringRes res: Int? = null,
        @StringRes fallback: Int? = null,
        html: Boolean = false
    ): CharSequence? = resolveString(materialDialog.windowContext, res, fallback, html)

    @RestrictTo fun resolveString(
        context: Context,
        @StringRes res: Int?,
        @StringRes fallback: Int?,
        html: Boolean
    ): CharSequence? {
        // res wins over fallback; if both are null or the chosen id is 0, the result is null and
        // no resource lookup happens.
        val finalRes = res ?: fallback ?: 0
        if (finalRes == 0) {
            return null
        }
        val resourceText = context.resources.getText(finalRes)
        // toString drops any spans in the resource text before the HTML is parsed.
        return if (html) Html.fromHtml(resourceText.toString()) else resourceText
    }

    @RestrictTo inline fun <reified T : View> T.dimenPx(@DimenRes res: Int): Int {
        return context.resources.getDimensionPixelSize(res)
    }

    // DRAWABLE HELPER
    @RestrictTo fun resolveDrawable(
        context: Context,
        @DrawableRes resId: Int? = null,
        @AttrRes attrRes: Int? = null,
        fallback: Drawable? = null
    ): Drawable? {
        if (attrRes != null) {
            val attrs = context.theme.obtainStyledAttributes(intArrayOf(attrRes))
            try {
                val resolvedAttr = attrs.getDrawable(0)
                // A missing attribute drawable is returned as null only when there is no fallback;
                // otherwise the fallback replaces it.
                if (resolvedAttr != null || fallback == null) {
                    return resolvedAttr
                }
                return fallback
            } finally {
                attrs.recycle()
            }
        }
        if (resId == null) {
            return fallback
        }
        return ContextCompat.getDrawable(context, resId)
    }

    // COLOR HELPER
    @ColorInt @RestrictTo fun resolveColor(
        context: Context,
        @ColorRes resId: Int? = null,
        @AttrRes attrRes: Int? = null
    ): Int {
        if (attrRes != null) {
            val attrs = context.theme.obtainStyledAttributes(intArrayOf(attrRes))
            try {
                // An unset attribute yields Color.TRANSPARENT, which maybeSetTextColor reads as no
                // color.
                return attrs.getColor(0, Color.TRANSPARENT)
            } finally {
                attrs.recycle()
            }
        }
        return ContextCompat.getColor(context, resId ?: 0)
    }

    // True when the color's perceived brightness lies at or below the given darkness threshold
    @RestrictTo fun isColorDark(
        color: Int,
        darkness: Double = 0.5
    ): Boolean {
        // Transparent has zero RGB components and would otherwise count as dark.
        if (color == Color.TRANSPARENT) {
            return false
        }
        // Example: gray 127 gives luminance 127/255 ≈ 0.498, so its darkness is ≈ 0.502 and it
        // counts as dark at the default 0.5; gray 128 gives ≈ 0.498 and does not.
        return 1 - ((0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255) >= darkness
    }

    @RestrictTo fun maybeSetTextColor(
        text: TextView?,
        context: Context,
        @AttrRes attrRes: Int?
    ) {
        if (attrRes == null) return
        val color = resolveColor(context, null, attrRes)
        // Skipping a transparent color keeps the view's existing text color when the attribute is
        // unset.
        if (color != Color.TRANSPARENT && text != null) {
            text.setTextColor(color)
        }
    }
}
