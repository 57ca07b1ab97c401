/*
 * Gzips outgoing request bodies as an OkHttp interceptor. intercept lets a request through
 * unchanged when it has no body or already has Content-Encoding; otherwise it sets
 * Content-Encoding to gzip and replaces the body. The original body is wrapped in a streaming gzip
 * body of unknown length, and that is written once into an okio Buffer so the replacement can
 * report an exact length and be resent from a snapshot.
 */
package app.net.interceptor

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response

import okio.Buffer
import okio.BufferedSink
import okio.GzipSink
import okio.Okio

/**
 * Gzips request bodies that have no Content-Encoding set yet.
 */
class GzipRequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // A request that already declares an encoding is not compressed a second time.
        if (request.body() == null || request.header("Content-Encoding") != null) {
            return chain.proceed(request)
        }

        val newRequest = request.newBuilder().apply {
            header("Content-Encoding", "gzip")
            method(request.method(), compressBody(wrapGzipBody(request.body()!!)))
        }.build()
        return chain.proceed(newRequest)
    }

    private fun wrapGzipBody(body: RequestBody): RequestBody {
        return GzipStreamRequestBody(body)
    }

    // buffers the body so that its content length is known
    private fun compressBody(body: RequestBody): RequestBody {
        val buffer = Buffer().also(body::writeTo)
        return BufferedRequestBody(body, buffer)
    }

    private class GzipStreamRequestBody(
        private val body: RequestBody
    ) : RequestBody() {
        override fun contentType(): MediaType? = body.contentType()
        /**
         * -1 marks the length as unknown; compressBody later supplies the real length.
         */
        override fun contentLength(): Long = -1

        override fun writeTo(sink: BufferedSink) {
            // Closing the gzip sink flushes the compressed data and writes the gzip trailer.
            Okio.buffer(GzipSink(sink)).also(body::writeTo).close()
        }
    }

    private class BufferedRequestBody(
        private val body: RequestBody,
        private val buffer: Buffer
    ) : RequestBody() {
        override fun contentType(): MediaType? = body.contentType()
        override fun contentLength(): Long = buffer.size()

        override fun writeTo(sink: BufferedSink) {
            sink.write(buffer.snapshot())
        }
    }

}
