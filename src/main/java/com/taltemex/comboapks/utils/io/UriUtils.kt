package com.taltemex.comboapks.utils.io

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

object UriUtils {

    private val fileProviderAuthority: String by lazy {
        "com.taltemex.comboapks.fileprovider"
    }

    /**
     * Converts a file to a Uri, using [FileProvider] on Android N and later
     * instead of Uri.fromFile.
     *
     * @param file file
     * @return file's Uri
     */
    fun getUri(mContext: Context, file: File): Uri {
        // Before Android N a plain file Uri is returned; from N on, handing a file Uri to another
        // app throws, so a content Uri is built instead.
        return if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            // The authority must match the provider declared in the manifest, otherwise
            // getUriForFile throws.
            FileProvider.getUriForFile(
                mContext,
                fileProviderAuthority,
                file
            )
        else
            Uri.fromFile(file)
    }
}
