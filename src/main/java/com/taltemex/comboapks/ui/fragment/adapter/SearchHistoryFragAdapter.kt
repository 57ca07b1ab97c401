/*
 * Shows search-history entries by name, each with a small clear icon. A tap on the icon's frame
 * only reports the entry to listener; the adapter never removes the row itself. The listener must
 * change the data and refresh the list.
 */
package com.taltemex.comboapks.ui.fragment.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.taltemex.comboapks.R
import com.taltemex.comboapks.ui.bean.NamedTimestamp
import com.taltemex.comboapks.utils.IconicsUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mikepenz.iconics.IconicsColor
import com.mikepenz.iconics.IconicsSize
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

class SearchHistoryFragAdapter(data: List<NamedTimestamp>) :
    BaseQuickAdapter<NamedTimestamp, BaseViewHolder>(R.layout.item_frag_search_history, data) {
    /**
     * While null, taps on the clear frame do nothing.
     */
    var listener: OnDeleteListener? = null

    override fun convert(helper: BaseViewHolder, item: NamedTimestamp) {
        val nameTv = helper.getView<TextView>(R.id.history_text_tv)
        nameTv.text = item.name

        val deleteIcon = helper.getView<ImageView>(R.id.delete_iv)
        // Every row gets the same lazily built drawable.
        deleteIcon.setImageDrawable(deleteDrawable)

        // The click is set on the enclosing frame, so the whole frame is the tap target, not just
        // the 12dp icon.
        helper.getView<FrameLayout>(R.id.delete_fl).let {
            it.setOnClickListener {
                listener?.onDelete(item)
            }
        }
    }

    /**
     * Built once, on first access from convert, using mContext: a clear icon tinted with
     * text_minor_color at 12dp.
     */
    private val deleteDrawable by lazy {
        IconicsUtils.createIcon(mContext, GoogleMaterial.Icon.gmd_clear).apply {
            color(IconicsColor.colorInt(ContextCompat.getColor(mContext, R.color.text_minor_color)))
            size(IconicsSize.dp(12))
        }
    }

    interface OnDeleteListener {
        fun onDelete(item: NamedTimestamp)
    }
}
