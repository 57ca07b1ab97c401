/*
 * Copies plain text to the system clipboard through one process-wide instance built from the
 * application context. The clipboard service is fetched once at construction and stored in one of
 * two fields, chosen by API level. copyText later reads the field for that same level.
 */
package com.taltemex.comboapks.utils

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build

class ClipboardUtils private constructor(private val context: Context) {
    private val isHoneycombOrLater: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB

    /**
     * Used below {link HONEYCOMB}
     */
    private var legacyClipboard: ClipboardManager? = null

    /**
     * Used on {link HONEYCOMB} and later
     */
    private var clipboardManager: ClipboardManager? = null

    init {
        val service = context.getSystemService(Context.CLIPBOARD_SERVICE)
        if (isHoneycombOrLater) {
            if (service is ClipboardManager) {
                clipboardManager = service
            }
        } else {
            if (service is ClipboardManager) {
                legacyClipboard = service
            }
        }
    }

    fun copyText(text: CharSequence) {
        if (isHoneycombOrLater) {
            val clipboardClip = ClipData.newPlainText("simple text", text)
            // Throws NullPointerException if the service was not a ClipboardManager at
            // construction. The path below Honeycomb fails the same way through !!.
            clipboardManager?.setPrimaryClip(clipboardClip) ?: throw NullPointerException()
        } else {
            legacyClipboard!!.text = text
        }
    }

    companion object ClipboardInstanceProvider {

        @SuppressLint("StaticFieldLeak")
        private var instance: ClipboardUtils? = null

        fun getInstance(context: Context): ClipboardUtils {
            if (instance == null) {
                synchronized(ClipboardUtils::class.java) {
                    if (instance == null) {
                        // Only the application context is kept, so the static instance does not
                        // hold on to the caller's activity.
                        val applicationContext = context.applicationContext

                        instance = ClipboardUtils(applicationContext)
                    }
                }
            }

            return instance ?: throw NullPointerException()
        }
    }

}
