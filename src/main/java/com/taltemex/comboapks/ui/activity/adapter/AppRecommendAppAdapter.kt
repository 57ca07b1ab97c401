/*
 * Shows each AppSummary as a cell in a horizontal list: its name goes into the title text and its
 * icon URL is loaded with the icon position and a colour placeholder.
 */
package com.taltemex.comboapks.ui.activity.adapter

import android.widget.ImageView
import android.widget.TextView
import com.taltemex.comboapks.R
import com.taltemex.comboapks.model.net.bean.AppSummary
import com.taltemex.comboapks.model.net.gilde.ImageLoader
import com.taltemex.comboapks.model.net.gilde.ImagePosition
import com.taltemex.comboapks.model.net.gilde.ImageRequest
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AppRecommendAppAdapter : BaseQuickAdapter<AppSummary, BaseViewHolder> {

    constructor(data: MutableList<AppSummary>) : super(R.layout.item_recommend_app, data)

    override fun convert(helper: BaseViewHolder, item: AppSummary) {
        val imageView = helper.getView<ImageView>(R.id.icon_iv)
        helper.getView<TextView>(R.id.title_tv).text = item.name

        val imageRequestBuilder = ImageLoader(
            mContext, ImageRequest(item.icon, ImagePosition.Icon)
        )
        // The placeholder here is a colour resource rather than a drawable image.
        imageRequestBuilder.options(ImageLoader.placeholderOptions(R.color.placeholder_color))
        imageRequestBuilder.into(imageView)
    }
}
