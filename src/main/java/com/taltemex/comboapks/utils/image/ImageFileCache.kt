/*
 * Copies an image that ImageLoader has already fetched into the photo directory, naming it after
 * the fetched file plus the URL's extension, and emits the copy as a one-item Observable.
 * loadImageFile only wraps FileDownloadOnSubscribe, so no work happens until subscription, and the
 * work then runs on the subscribing thread. The subscriber gets either the output file followed by
 * completion, or an IOException when the copy fails.
 */
package com.taltemex.comboapks.utils.image

import android.content.Context
import android.net.Uri
import androidx.annotation.WorkerThread
import com.taltemex.comboapks.model.net.gilde.ImageLoader
import com.taltemex.comboapks.utils.io.FileUtils
import com.taltemex.comboapks.utils.io.StoragePaths
import com.taltemex.comboapks.utils.io.StorageUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.io.FileInputStream
import java.io.IOException

object ImageFileCache {
    /**
     * 加载图片文件，缓存的话直接拷贝出来用
     */
    @WorkerThread
    fun loadImageFile(mContext: Context, imageUrl: String): Observable<File> {
        return Observable.create(FileDownloadOnSubscribe(mContext, imageUrl))
    }

    private class FileDownloadOnSubscribe constructor(
            private val context: Context,
            private val url: String)
        : ObservableOnSubscribe<File> {
        @Throws(Exception::class)
        override fun subscribe(emitter: ObservableEmitter<File>) {
            val targetFile = ImageLoader.loadFile(context, url)
            if (!StorageUtils.fileExists(targetFile)) {
                return
            }
            val uri = Uri.parse(url)
            val path = uri.path ?: return

            // The suffix starts at the first dot of the last path segment, so "/v1.2/b.thumb.jpg"
            // gives ".thumb.jpg"; a last segment without a dot makes indexOf return -1 and
            // substring throw.
            val dotIndex = path.indexOf('.', path.lastIndexOf('/'))
            val suffix = path.substring(dotIndex, path.length)
            val photoDir = File(StoragePaths.getPhotoDir(), targetFile.name).parentFile ?: return
            val outputFile = File(StoragePaths.getPhotoDir(), "${targetFile.name}$suffix")
            // The copy goes ahead only when the output file's canonical path, with links and '..'
            // resolved, lies inside photoDir; otherwise nothing is emitted.
            if (!outputFile.canonicalPath.startsWith(photoDir.canonicalPath + File.separator)) {
                return
            }

            // A failed copy ends the stream with onError.
            if (FileUtils.copyStream(outputFile, FileInputStream(targetFile))) {
                // isDisposed is checked after the copy, so a subscriber that disposed during it
                // gets no events, though the file is still written.
                if (!emitter.isDisposed) {
                    emitter.onNext(outputFile)
                    emitter.onComplete()
                }
            } else if (!emitter.isDisposed) {
                emitter.onError(IOException("Could not copy to $outputFile"))
            }
        }
    }
}
