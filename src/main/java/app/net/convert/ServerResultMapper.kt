/*
 * Converts server list responses into AdapterItems for a multi-type list adapter, one item per
 * entry in server order. Each item gets a fixed view type and has exactly one payload field set
 * from the entry.
 */
package app.net.convert

import com.taltemex.comboapks.model.net.bean.AdapterItem
import com.taltemex.comboapks.model.net.bean.ApiResponse
import com.taltemex.comboapks.model.net.bean.AppSummary
import com.taltemex.comboapks.model.net.bean.LinkPreview
import com.taltemex.comboapks.model.net.bean.TagInfo

object ServerResultMapper {

    /**
     * App summaries become view type 3. For example, a result of two summaries yields two type-3
     * items in the same order, and a null result yields an empty list, not null.
     */
    fun toAppSummaryItems(serverResult: ApiResponse<List<AppSummary>>): List<AdapterItem> {
        var result: MutableList<AdapterItem> = mutableListOf()

        serverResult.result?.let {
            for (appSummary in it) {
                var item = AdapterItem(3)
                item.appSummary = appSummary
                result.add(item)
            }
        }
        return result
    }

    /**
     * Same as toAppSummaryItems but tags items as view type 4 (hot games); the adapter shows types 3
     * and 4 with the same layout and holder.
     */
    fun toHotGameItems(serverResult: ApiResponse<List<AppSummary>>): List<AdapterItem> {
        var result: MutableList<AdapterItem> = mutableListOf()

        serverResult.result?.let {
            for (appSummary in it) {
                var item = AdapterItem(4)
                item.appSummary = appSummary
                result.add(item)
            }
        }
        return result
    }

    /**
     * Link previews become view type 1, with only linkPreview set on each item; a null result
     * again gives an empty list.
     */
    fun toLinkPreviewItems(serverResult: ApiResponse<List<LinkPreview>>): List<AdapterItem> {
            var result: MutableList<AdapterItem> = mutableListOf()

            serverResult.result?.let {
                for (linkPreview in it) {
                    var item = AdapterItem(1)
                    item.linkPreview = linkPreview
                    result.add(item)
                }
            }
            return result
    }

    /**
     * Tag entries become view type 2.
     */
    fun toTagInfoItems(serverResult: ApiResponse<List<TagInfo>>): List<AdapterItem> {
            var result: MutableList<AdapterItem> = mutableListOf()

            serverResult.result?.let {
                for (tagInfo in it) {
                    var item = AdapterItem(2)
                    item.tagInfo = tagInfo
                    result.add(item)
                }
            }
            return result
    }
}
