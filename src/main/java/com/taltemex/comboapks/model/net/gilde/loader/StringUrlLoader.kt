package com.taltemex.comboapks.model.net.gilde.loader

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

/**
 * Loads string urls through a loader for [GlideUrl]s.
 *
 * @param concreteLoader wrapped url-loader
 */
class StringUrlLoader(concreteLoader: ModelLoader<GlideUrl, InputStream>) : BaseGlideUrlLoader<String>(concreteLoader) {

    /**
     * return true when imageUrl is http(s) url and contains `image.winudf.com`.
     *
     * @param imageUrl image url
     * @return true when imageUrl is http(s) url and contains `image.winudf.com`.
     */
    override fun handles(imageUrl: String): Boolean {
        // Limits this loader to that host; other strings fall to other registered loaders.
        return imageUrl.isNotEmpty() && NetUtils.isHttpUrl(imageUrl) && imageUrl.contains("image.winudf.com")
    }

    /**
     * return imageUrl unchanged; it must not be null.
     *
     * @param imageUrl image url
     * @return imageUrl
     */
    override fun getUrl(imageUrl: String?, width: Int, height: Int, options: Options?): String {
        // Throws NullPointerException on null; handles never sees null, as it takes a non-null
        // String.
        return imageUrl!!
    }

    override fun getHeaders(imageUrl: String?, width: Int, height: Int, options: Options?): Headers? {
        var headers: Headers?
        if (NetUtils.isKitKatOrLater()) {
            val headersBuilder = LazyHeaders.Builder()
            headersBuilder.addHeader("Accept", "image/*")
            headers = headersBuilder.build()
        } else {
            headers = super.getHeaders(imageUrl, width, height, options)
        }
        return headers
    }

    /**
     * The factory for [StringUrlLoader].
     */
    class StringUrlLoaderFactory : ModelLoaderFactory<String, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, InputStream> {
            return StringUrlLoader(multiFactory.build(GlideUrl::class.java, InputStream::class.java))
        }

        /**
         * Holds no resources, so there is nothing to free.
         */
        override fun teardown() {
            // Nothing to release.
        }
    }
}
