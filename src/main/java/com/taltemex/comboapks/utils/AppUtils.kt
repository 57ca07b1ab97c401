/*
 * App helpers for restarting from the launch activity and for hiding the soft keyboard of
 * whichever view currently holds focus.
 */
package com.taltemex.comboapks.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager

object AppUtils {
    /**
     * Restart app
     *
     * @param mContext Android Context
     */
    fun restartApp(mContext: Context) {
        restartAppTask(mContext, false)
    }

    /**
     * Restart from the launch activity, optionally exiting the process
     */
    private fun restartAppTask(context: Context, killProcess: Boolean) {
        try {
            // Starts the launch intent's component in a fresh task. If the package has no launch
            // intent, the thrown NullPointerException lands in the catch below, so the failure is
            // only printed.
            context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
                context.startActivity(Intent.makeRestartActivityTask(it.component))
                if (killProcess)
                    System.exit(0)
            } ?: throw NullPointerException()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hide keyboard
     */
    fun hideKeyboard(mFocusView: View) {
        val ctx = mFocusView.context
        // Nothing happens unless the view belongs to an Activity that has a focused view. The
        // keyboard is hidden for the focused view's window, which need not be mFocusView.
        if (ctx is Activity) {
            val currentFocus = ctx.currentFocus

            if (currentFocus != null) {
                currentFocus.clearFocus()

                val context = currentFocus.context
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE)
                if (imm != null && imm is InputMethodManager) {
                    imm.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
    }
}
