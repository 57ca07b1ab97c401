/*
 * Forwards each request unchanged: it rebuilds the request from its own builder without edits and
 * passes it down the chain.
 */
package app.net.interceptor

import android.annotation.SuppressLint

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 透传拦截器，原样转发请求
 */
class PassthroughInterceptor : Interceptor {
    @SuppressLint("InlinedApi")
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val requestBuilder = request.newBuilder()
        request = requestBuilder.build()
        return chain.proceed(request)
    }
}
