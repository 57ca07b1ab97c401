package com.taltemex.comboapks.model.net.gilde

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.WorkerThread
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.LifecycleListener
import com.bumptech.glide.manager.RequestManagerTreeNode
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import java.io.File

/**
 * One image load: the model (an [ImageRequest] or a url string) and the options set on it go to
 * Glide through the app's [GlideRequests]. Each setter returns this loader; [into] starts it.
 */
class ImageLoader(context: Context, private val model: Any?) {

    /**
     * The default options go first, so later options() calls override them.
     */
    private var request: RequestBuilder<Drawable> = requests(context).asDrawable().apply(defaultOptions())

    /**
     * Options are merged, so only those set in options replace earlier ones.
     */
    fun options(options: RequestOptions) = apply { request = request.apply(options) }

    fun placeholder(resId: Int) = apply { request = request.placeholder(resId) }

    /**
     * Neither cache is read or written, so the image is fetched again from the network.
     */
    fun noCache() = apply {
        request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
    }

    /**
     * The thumbnail shows until this load finishes; it is dropped if this one is faster.
     */
    fun thumbnail(thumbnail: RequestBuilder<Drawable>) = apply { request = request.thumbnail(thumbnail) }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun listener(listener: RequestListener<Drawable>) = apply { request = request.listener(listener) }

    /**
     * Hands the model to the request; [build] and [into] do it as well, so calling it is optional.
     */
    fun load() = apply { request = request.load(model) }

    /**
     * The Glide request with the model and everything set so far, e.g. for another loader's
     * [thumbnail].
     */
    fun build(): RequestBuilder<Drawable> = load().request

    fun into(imageView: ImageView) {
        // load runs again on each call, which sets the same model once more.
        build().into(imageView)
    }

    companion object {

        /**
         * Volatile, so the unlocked read in requests sees a fully built instance.
         */
        @Volatile
        private var glideRequests: GlideRequests? = null

        /**
         * The generated GlideApp is absent, so the one request manager is made here as its
         * generated factory would make it, bound to the application: its requests start at once
         * and stop only when paused.
         */
        private fun requests(context: Context): GlideRequests = glideRequests ?: synchronized(this) {
            // Checked again under the lock, so two racing threads build only one manager. The
            // application context keeps no activity alive.
            glideRequests ?: GlideRequests(
                Glide.get(context), ApplicationLifecycle,
                RequestManagerTreeNode { emptySet() }, context.applicationContext
            ).also { glideRequests = it }
        }

        /**
         * Disk caching keeps both the source and the sized image, so [loadFile] finds the source.
         */
        fun defaultOptions(): RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)

        /**
         * [defaultOptions] with resId (a drawable or a colour) shown while loading and on failure.
         */
        fun placeholderOptions(resId: Int): RequestOptions = defaultOptions().placeholder(resId).error(resId)

        /**
         * The disk-cached source file of url; it is downloaded first when not cached. Blocks, and
         * throws when the download fails.
         */
        @WorkerThread
        fun loadFile(context: Context, url: String): File = requests(context).download(url).submit().get()

        /**
         * Pauses every load made through any loader, since all of them share one manager.
         */
        fun pause(context: Context) {
            requests(context).pauseRequests()
        }

        fun resume(context: Context) {
            requests(context).resumeRequests()
        }

        fun clearMemoryCache(context: Context) {
            // Glide clears its memory cache only on the main thread.
            Glide.get(context).clearMemory()
        }
    }

    private object ApplicationLifecycle : Lifecycle {
        override fun addListener(listener: LifecycleListener) {
            // Listeners start at once and are never stopped or destroyed by this lifecycle.
            listener.onStart()
        }

        override fun removeListener(listener: LifecycleListener) {
            // Never stops, so there is nothing to unregister.
        }
    }
}
