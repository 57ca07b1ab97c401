/*
 * Supplies the response-unwrapping transformer and converts app summary responses into adapter
 * items.
 */
package app.net.convert

import android.content.Context
import androidx.annotation.WorkerThread
import com.taltemex.comboapks.model.net.bean.AdapterItem
import com.taltemex.comboapks.model.net.bean.ApiResponse
import com.taltemex.comboapks.model.net.bean.AppSummary
import io.reactivex.ObservableTransformer

object ApiProvider {

    @WorkerThread
    fun <T> resultTransformer(mContext: Context): ObservableTransformer<ApiResponse<T>, T> {
        return ApiResultTransformer(mContext)
    }

    /**
     * Wraps each summary in an AdapterItem of view type 6 in server order; a null result yields an
     * empty list.
     */
    fun toAppSummaryItems(serverResult: ApiResponse<List<AppSummary>>): List<AdapterItem> {
        var result: MutableList<AdapterItem> = mutableListOf()

        serverResult.result?.let {
            for (appSummary in it) {
                var item = AdapterItem(6)
                item.appSummary = appSummary
                result.add(item)
            }
        }
        return result
    }
}
