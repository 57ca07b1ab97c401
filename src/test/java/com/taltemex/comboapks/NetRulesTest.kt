/*
 * Checks two network rules without the app's screens. ApiProvider.resultTransformer must let a
 * parsed envelope through only when its status is SUCCESS and its result is present.
 * GzipRequestInterceptor must compress request bodies, which is checked by sending requests to a
 * local HttpServer through an OkHttpClient that has only that interceptor; the server records the
 * headers and bytes it received.
 */
package com.taltemex.comboapks

import org.robolectric.RuntimeEnvironment
import app.net.convert.ApiProvider
import app.net.interceptor.GzipRequestInterceptor
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpServer
import com.taltemex.comboapks.model.net.bean.ApiResponse
import com.taltemex.comboapks.utils.JsonUtils
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.zip.GZIPInputStream

@RunWith(RobolectricTestRunner::class)
class NetRulesTest {

    @Test fun onlyASuccessfulEnvelopeWithAResultGetsThrough() {
        val context = RuntimeEnvironment.getApplication()
        fun unwrap(json: String): Pair<List<String>?, String?> {
            val response: ApiResponse<List<String>> =
                JsonUtils.gson.fromJson(json, object : TypeToken<ApiResponse<List<String>>>() {}.type)
            // The outcome becomes a pair: the result with no message, or no result with the
            // error's message; blockingFirst waits for that single item.
            return Observable.just(response).compose(ApiProvider.resultTransformer<List<String>>(context))
                .map<Pair<List<String>?, String?>> { it to null }.onErrorReturn { null to it.message }.blockingFirst()
        }
        val error = context.getString(R.string.error_server_return_result)
        assertEquals(listOf("chess") to null, unwrap("""{"result":["chess"],"statusCode":"SUCCESS","hasNext":false}"""))
        // A non-SUCCESS status fails even with a result, and in the next line a null result fails
        // even with SUCCESS; both give the same message.
        assertEquals(null to error, unwrap("""{"result":["chess"],"statusCode":"APP_NOT_FOUND","hasNext":false}"""))
        assertEquals(null to error, unwrap("""{"result":null,"statusCode":"SUCCESS","hasNext":false}"""))
    }

    private class Received(val encoding: String?, val length: String?, val body: ByteArray)

    /** Sends requests through the interceptor to a local server and returns what arrived. */
    private fun send(vararg requests: Request.Builder): List<Received> {
        val got = ArrayList<Received>()
        /**
         * Port 0 lets the system pick a free port on the loopback address, and the URL reads the
         * chosen port back from server.address.
         */
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { ex ->
            val h = ex.requestHeaders
            // Records the Content-Encoding and Content-Length headers and the raw body bytes
            // exactly as the server received them.
            got.add(Received(h.getFirst("Content-Encoding"), h.getFirst("Content-Length"), ex.requestBody.readBytes()))
            // A length of -1 sends the 200 reply with no body.
            ex.sendResponseHeaders(200, -1)
            ex.close()
        }
        server.start()
        try {
            val client = OkHttpClient.Builder().addInterceptor(GzipRequestInterceptor()).build()
            val url = "http://${server.address.hostString}:${server.address.port}/"
            // Each call runs to completion and its response is closed before the next call starts,
            // so got holds the requests in sending order.
            requests.forEach { client.newCall(it.url(url).build()).execute().close() }
        } finally {
            // The server is stopped even if a call throws.
            server.stop(0)
        }
        return got
    }

    @Test fun requestBodiesAreGzippedWithTheirLengthAndOthersPassUnchanged() {
        // Forty copies of a 17-byte form string, 680 bytes in all.
        val text = "key=chess&page=1&".repeat(40).toByteArray()
        val type = MediaType.parse("application/x-www-form-urlencoded")
        // Destructured in sending order: a form post, a GET, and a post already marked with an
        // encoding.
        val (zipped, plain, encoded) = send(
            Request.Builder().post(RequestBody.create(type, text)),
            Request.Builder().get(),
            Request.Builder().post(RequestBody.create(type, text)).header("Content-Encoding", "identity"))

        assertEquals("gzip", zipped.encoding)
        // Content-Length is set to the compressed size, not to the original 680 bytes.
        assertEquals(zipped.body.size.toString(), zipped.length)
        assertArrayEquals(text, GZIPInputStream(ByteArrayInputStream(zipped.body)).readBytes())
        assertNull(plain.encoding)
        // A request without a body gets no encoding, and nothing is added to it.
        assertEquals(0, plain.body.size)
        assertEquals("identity", encoded.encoding)
        // A body that already names its Content-Encoding is sent unchanged.
        assertArrayEquals(text, encoded.body)
    }
}
