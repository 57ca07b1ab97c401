/*
 * Routes Glide's load outcome to two hooks that subclasses implement and that run on the main
 * thread. Each Glide callback posts its hook to a main-looper handler and returns false.
 */
package com.taltemex.comboapks.model.net.gilde.lister

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper

import androidx.annotation.MainThread

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

abstract class ImageLoadStateListener : RequestListener<Drawable> {

    /**
     * Created on the first callback and reused for every later one.
     */
    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        // Returning false lets Glide go on to update the target as usual. The hook runs only once
        // the main looper reaches the posted task, not during this call.
        handler.post { onImageLoadFailed() }
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        handler.post { onImageReady(resource) }
        return false
    }

    @MainThread
    protected abstract fun onImageLoadFailed()

    @MainThread
    protected abstract fun onImageReady(drawable: Drawable)
}
