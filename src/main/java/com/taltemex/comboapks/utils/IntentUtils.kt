/*
 * Launches outside activities through implicit intents: opening links, an app search page, text
 * and image share sheets, and media-scanner broadcasts. The share calls build an IntentBuilder
 * chooser whose MIME type comes from ShareType. shareImages turns files into URIs through UriUtils
 * and hands them to the private shareUris. openUrl reports a failed launch with a toast, while
 * openAppStore first targets the Play Store app and then falls back to any handler.
 */
package com.taltemex.comboapks.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.ShareCompat.IntentBuilder
import com.taltemex.comboapks.R
import com.taltemex.comboapks.utils.bean.ShareType
import com.taltemex.comboapks.utils.io.StorageUtils
import com.taltemex.comboapks.utils.io.UriUtils
import com.taltemex.comboapks.utils.totast.ToastUtils
import java.io.File

object IntentUtils {
    /**
     * 打开外链
     * @param targetUrl
     */
    fun openUrl(mContext: Context, targetUrl: String) {
        // Any exception is caught here, such as ActivityNotFoundException when no app handles the
        // URL, and it is shown as the error_open_link toast instead of being thrown.
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(targetUrl)
            mContext.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast(mContext, R.string.error_open_link)
        }
    }

    fun openAppStore(context: Context, appPackageName: String) {
        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://apk-downloads.example/apk-downloader/?q=$appPackageName")
            )
            // Limiting the intent to com.android.vending makes the launch throw
            // ActivityNotFoundException when that app is absent, which starts the unrestricted
            // retry below.
            intent.setPackage("com.android.vending")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // 如果设备中安装有 Google Play 应用，则直接打开相应的页面
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // 如果设备中没有安装 Google Play 应用，则用其他应用打开该链接
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://apk-downloads.example/apk-downloader/?q=$appPackageName")
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    fun shareText(activity: Activity, extraText: String) {
        val builder = IntentBuilder.from(activity).apply {
            setType(ShareType.Text.mimeType)
            setText(extraText)
            setChooserTitle(activity.getString(R.string.share))
        }
        builder.startChooser()
    }

    fun scanMediaFile(mContext: Context, uri: Uri) {
        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
        mContext.sendBroadcast(scanIntent)
    }

    fun scanFile(mContext: Context, file: File) {
        if (StorageUtils.fileExists(file)) {
            //Tell the media scanner about the new file so that it is immediately available to the user.
            scanMediaFile(mContext, Uri.fromFile(file))
        }
    }

    /**
     * Null entries are skipped, so the chooser receives only the non-null URIs as streams.
     */
    private fun shareUris(activity: Activity, type: ShareType, vararg uris: Uri?) {
        val builder = IntentBuilder.from(activity).apply {
            setType(type.mimeType)
            setChooserTitle(activity.getString(R.string.action_share))
            uris.forEach {
                if (it != null) addStream(it)
            }
        }
        builder.startChooser()
    }

    fun shareImages(activity: Activity, vararg files: File?) {
        // Slots keep the order of the input, and a null file leaves a null slot. For example, (a,
        // null, b) gives [uriA, null, uriB], and shareUris then adds two streams.
        val uris = arrayOfNulls<Uri>(files.size)
        for ((i, file) in files.withIndex()) {
            uris[i] = file?.let { UriUtils.getUri(activity, it) }
        }

        shareUris(activity, ShareType.Image, *uris)
    }
}
