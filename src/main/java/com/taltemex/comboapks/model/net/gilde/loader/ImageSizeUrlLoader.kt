/*
 * Glide model loader that fetches an ImageRequest's image, rewriting image.winudf.com urls so
 * their w and h query parameters match the request's ImagePosition. Glide calls handles first,
 * then BaseGlideUrlLoader takes the string from getUrl and the headers from getHeaders, wraps them
 * in a GlideUrl and passes that to the wrapped GlideUrl loader. The nested factory gets that
 * wrapped loader from Glide's multi-factory. Urls on other hosts pass through unchanged.
 */
package com.taltemex.comboapks.model.net.gilde.loader

import android.net.Uri
import com.taltemex.comboapks.model.net.gilde.ImageRequest
import com.taltemex.comboapks.utils.io.NetUtils
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import java.io.InputStream

class ImageSizeUrlLoader(concreteLoader: ModelLoader<GlideUrl, InputStream>) : BaseGlideUrlLoader<ImageRequest>(concreteLoader) {

    override fun getUrl(model: ImageRequest?, width: Int, height: Int, options: Options?): String {
        // A null model gives an empty url string instead of throwing.
        return if (model != null) buildResizedUrl(model) else ""
    }

    override fun handles(model: ImageRequest): Boolean {
        // Requires a non-empty url that NetUtils.isHttpUrl accepts.
        return model.url.isNotEmpty()&& NetUtils.isHttpUrl(model.url)
    }

    // For image.winudf.com urls, sets the w/h query parameters to the sizes of the request's position.
    private fun buildResizedUrl(request: ImageRequest) : String {
        var oriUrl = ""
        try {
            oriUrl = request.url
            val position = request.position

            val uri = Uri.parse(oriUrl)
            // An empty url or any other host skips the rewrite. Otherwise existing w/h values are
            // replaced first, then missing ones are appended.
            if (oriUrl.isNotEmpty() && uri.authority == "image.winudf.com") {
                val params = uri.queryParameterNames
                for (s in params) {
                    // A size of zero keeps the url's own value. For example, "?w=120&h=80" with
                    // Icon (400, 0) becomes "?w=400&h=80".
                    if (s == "w" && position.w > 0) {
                        // Only the whole parameter is replaced, so "w=1" does not match inside
                        // "w=120" or "sw=1".
                        oriUrl = oriUrl.replace(queryParameter("w=" + uri.getQueryParameter(s)), "w=" + position.w)
                        continue
                    }
                    if (s == "h" && position.h > 0) {
                        oriUrl = oriUrl.replace(queryParameter("h=" + uri.getQueryParameter(s)), "h=" + position.h)
                        continue
                    }
                }

                // Re-parsing lets the null checks below see the replaced values. For example, a
                // url with no query and Icon gets "?w=400" appended.
                val newUri = Uri.parse(oriUrl)
                val uriBuilder = newUri.buildUpon()
                val widthStr = newUri.getQueryParameter("w")
                val heightStr = newUri.getQueryParameter("h")
                if (position.w > 0 && widthStr == null) {
                    uriBuilder.appendQueryParameter("w", position.w.toString())
                }
                if (position.h > 0 && heightStr == null) {
                    uriBuilder.appendQueryParameter("h", position.h.toString())
                }
                oriUrl = uriBuilder.build().toString()
            }
        } catch (e: Exception) {
            // Any parse or rewrite failure yields an empty url, the same as a null model.
            oriUrl = ""
        }

        return oriUrl
    }

    // Matches the text only as a whole query parameter: after ? or & and before &, # or the end.
    private fun queryParameter(text: String) = Regex("(?<=[?&])" + Regex.escape(text) + "(?=[&#]|$)")

    override fun getHeaders(model: ImageRequest?, width: Int, height: Int, options: Options?): Headers? {
        var headers : Headers?
        if (NetUtils.isKitKatOrLater()) {
            val headersBuilder = LazyHeaders.Builder()
            headersBuilder.addHeader("Accept", "image/*")
            headers = headersBuilder.build()
        } else {
            headers = super.getHeaders(model, width, height, options)
        }

        return headers
    }

    class ImageSizeLoaderFactory: ModelLoaderFactory<ImageRequest, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ImageRequest, InputStream> {
            // The wrapped loader is whatever the multi-factory registers for GlideUrl to
            // InputStream.
            return ImageSizeUrlLoader(multiFactory.build<GlideUrl, InputStream>(GlideUrl::class.java, InputStream::class.java))
        }

        /**
         * The factory holds no resources, so there is nothing to release.
         */
        override fun teardown() {

        }
    }
}
