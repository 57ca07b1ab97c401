/*
 * Unwraps ApiResponse emissions into their result, and turns any response without a result or
 * without status SUCCESS into an error carrying the localized server-result message.
 */
package app.net.convert

import android.content.Context
import com.taltemex.comboapks.R
import com.taltemex.comboapks.model.net.bean.ApiResponse
import com.taltemex.comboapks.utils.rx.RxTransformers
import io.reactivex.Observable
import io.reactivex.ObservableTransformer

internal class ApiResultTransformer<T>(private val mContext: Context) :
    ObservableTransformer<ApiResponse<T>, T> {

    override fun apply(upstream: Observable<ApiResponse<T>>): Observable<T> {
        return upstream.flatMap {
            // The comparison is case-sensitive, so a status of "success" counts as a failure.
            if (it.result != null && it.statusCode == "SUCCESS")
                RxTransformers.just(it.result!!)
            else
                Observable.error<T>(Throwable(mContext.getString(R.string.error_server_return_result)))
        }
    }

}
