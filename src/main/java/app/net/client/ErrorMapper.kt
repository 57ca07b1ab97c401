/*
 * Maps any throwable from a network call to an ApiException carrying a numeric code and a
 * localized display message read from the given Context. HTTP failures keep their status code,
 * while parse, connection, execution and composite failures get the fixed codes 1000, 1002, 1004
 * and 1001. An existing ApiException is filled in and returned as the same object.
 */
package app.net.client

import android.content.Context
import com.taltemex.comboapks.R
import com.taltemex.comboapks.model.net.bean.ApiException
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import io.reactivex.exceptions.CompositeException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import java.util.concurrent.ExecutionException
import org.json.JSONException
import retrofit2.HttpException

object ErrorMapper {
    fun toApiException(mContext: Context, throwable: Throwable): ApiException {
        return if (throwable is HttpException) {
            val code = throwable.code()
            when (code) {
                // A request timeout shows the timeout message; every other HTTP code shows the
                // generic network error.
                408 -> ApiException(
                    c = code,
                    t = throwable,
                    displayMessage = mContext.getString(R.string.error_network_request_timeout)
                )

                else -> {
                    ApiException(
                        c = code,
                        t = throwable,
                        displayMessage = mContext.getString(R.string.error_network_network_error)
                    )
                }
            }
        } else if (throwable is JsonParseException
            || throwable is JSONException
            || throwable is ParseException
        ) {
            // Gson, org.json and java.text parse failures all share code 1000 and the parsing
            // message.
            ApiException(
                c = 1000,
                t = throwable,
                displayMessage = mContext.getString(R.string.error_parsing_error)
            )
        } else if (throwable is ConnectException
            || throwable is SocketTimeoutException
            || throwable is UnknownHostException
        ) {
            ApiException(
                c = 1002,
                t = throwable,
                displayMessage = mContext.getString(R.string.error_network_network_error)
            )
        } else if (throwable is ExecutionException
            || throwable is InterruptedException
        ) {
            // Interrupted or failed concurrent work is not told apart from an unknown error: it
            // gets the same code 1004 and message as the final fallback.
            ApiException(
                c = 1004,
                t = throwable,
                displayMessage = mContext.getString(R.string.error_unknown)
            )
        } else if (throwable is CompositeException) {
            // Scans every inner exception and keeps the last match, so a timeout followed by a
            // MalformedJsonException ends with the parsing message; both cases use code 1001 and
            // wrap the whole composite.
            var apiException: ApiException? = null
            for (e in throwable.exceptions) {
                if (e is SocketTimeoutException
                    || e is ConnectException
                    || e is UnknownHostException
                ) {
                    apiException = ApiException(
                        c = 1001,
                        t = throwable,
                        displayMessage = mContext.getString(R.string.error_network_network_error)
                    )
                } else if (e is MalformedJsonException) {
                    apiException = ApiException(
                        c = 1001,
                        t = throwable,
                        displayMessage = mContext.getString(R.string.error_parsing_error)
                    )
                }
            }
            // When no inner exception matched, falls back to the single-argument ApiException
            // constructor, which is given no display message here.
            apiException ?: ApiException(throwable)
        } else if (throwable is ApiException) {
            // An ApiException passes through as the same instance, changed in place: a missing
            // display message is taken from its message, and an unset code of 0 becomes 1004.
            if (throwable.displayMessage.isNullOrEmpty()) {
                throwable.displayMessage = throwable.message
            }
            if (throwable.code == 0) {
                throwable.code = 1004
            }
            throwable
        } else
            ApiException(
                c = 1004,
                t = throwable,
                displayMessage = mContext.getString(R.string.error_unknown)
            )
    }
}
