/*
 * Lists search suggestions, showing each ApiKey's key string in the row's text view; this adapter
 * sets no click handling.
 */
package com.taltemex.comboapks.ui.fragment.adapter

import android.widget.TextView
import com.taltemex.comboapks.R
import com.taltemex.comboapks.model.net.bean.ApiKey
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SearchSuggestionAdapter(data: List<ApiKey>) :
    BaseQuickAdapter<ApiKey, BaseViewHolder>(R.layout.item_frag_search_suggestion, data) {

    override fun convert(helper: BaseViewHolder, item: ApiKey) {
        val nameTv = helper.getView<TextView>(R.id.suggestion_text_tv)
        nameTv.text = item.key
    }
}
