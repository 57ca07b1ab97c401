/*
 * Checks how ErrorMapper.toApiException turns a throwable into a code and a display message read
 * from string resources. HTTP failures keep their status as the code, and other failures get codes
 * from 1000 up. A CompositeException is judged by its causes, and an ApiException comes back as
 * the same object with its missing parts filled in.
 */
package com.taltemex.comboapks

import org.robolectric.RuntimeEnvironment
import app.net.client.ErrorMapper
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import com.taltemex.comboapks.model.net.bean.ApiException
import io.reactivex.exceptions.CompositeException
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.ExecutionException

@RunWith(RobolectricTestRunner::class)
class ErrorMapperTest {
    /**
     * The expected texts come from the same application the mapper is given, so they match
     * whatever locale its resources use.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val timeout = context.getString(R.string.error_network_request_timeout)
    private val network = context.getString(R.string.error_network_network_error)
    private val parsing = context.getString(R.string.error_parsing_error)
    private val unknown = context.getString(R.string.error_unknown)

    /**
     * Reduces each result to a code and message pair, so one assertion checks both.
     */
    private fun map(t: Throwable) = ErrorMapper.toApiException(context, t).let { it.code to it.displayMessage }
    /**
     * A Retrofit HTTP failure with the given status and an empty body with no media type.
     */
    private fun http(code: Int) = HttpException(Response.error<Any>(code, ResponseBody.create(null, "")))

    @Test fun httpStatusesKeepTheirCode() {
        assertEquals(408 to timeout, map(http(408)))
        assertEquals(404 to network, map(http(404)))
    }

    @Test fun failuresWithoutAUsableReplyGetTheirOwnCodes() {
        assertEquals(1000 to parsing, map(JsonSyntaxException("bad")))
        assertEquals(1002 to network, map(UnknownHostException("nowhere")))
        assertEquals(1004 to unknown, map(ExecutionException(null)))
        assertEquals(1004 to unknown, map(IllegalStateException("other")))
    }

    @Test fun compositeTakesItsLastKnownCause() {
        // Both orders give 1001, and only the message follows the last cause: parsing here,
        // network in the next line.
        assertEquals(1001 to parsing, map(CompositeException(SocketTimeoutException(), MalformedJsonException("x"))))
        assertEquals(1001 to network, map(CompositeException(MalformedJsonException("x"), SocketTimeoutException())))
    }

    @Test fun anApiExceptionPassesThroughWithItsGapsFilled() {
        val kept = ApiException(IllegalStateException("cause"), 7, "shown")
        assertSame(kept, ErrorMapper.toApiException(context, kept))
        assertEquals(7 to "shown", map(kept))
        val bare = ApiException(IllegalStateException("cause"))
        // A bare ApiException has no code, so it gets 1004, and its own message becomes the
        // display message.
        assertEquals(1004 to bare.message, map(bare))
    }
}
