package com.taltemex.comboapks.model.net.gilde.loader

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream
import okhttp3.OkHttpClient

class OkHttpUrlLoader(private val client: OkHttpClient) : ModelLoader<GlideUrl, InputStream> {

    override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        return ModelLoader.LoadData(model, OkHttpStreamFetcher(client, model))
    }

    /**
     * Handles any model.
     *
     * @param url [GlideUrl].
     */
    override fun handles(url: GlideUrl): Boolean {
        // Accepts every GlideUrl, so this loader takes any url Glide routes to it.
        return true
    }

    /**
     * The factory for [com.taltemex.comboapks.model.net.gilde.loader.OkHttpUrlLoader].
     */
    class OkHttpUrlLoaderFactory : ModelLoaderFactory<GlideUrl, InputStream> {

        private val client: OkHttpClient

        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        constructor() : this(obtainClient()) {}

        /**
         * Constructor for a new Factory that runs requests using given client.
         *
         * @param client the client that runs the requests.
         */
        constructor(client: OkHttpClient) {
            this.client = client
        }

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> {
            return OkHttpUrlLoader(client)
        }

        /**
         * The client can be the shared one or one passed in, so it is not shut down here.
         */
        override fun teardown() {
            // Do nothing, this instance doesn't own the client.
        }
    }

    companion object {

        private var sharedClient: OkHttpClient? = null

        /**
         * Double-checked creation; the field is not volatile, so the outer null check can race,
         * and the inner check under the class lock is what allows only one build.
         */
        private fun obtainClient() : OkHttpClient {
            if (sharedClient == null) {
                synchronized(OkHttpUrlLoaderFactory::class.java) {
                    if (sharedClient == null) {
                        sharedClient = OkHttpClient.Builder().build()
                    }
                }
            }
            // Not null here: it was either set before or set just above.
            return sharedClient!!
        }
    }
}
