/*
 * Binds a LinkPreview into a news card: the site name, the title, and a cover image loaded with
 * the Recommend_News position over a placeholder color. Tapping the card opens the preview's url
 * in a web view through Navigator.
 */
package com.taltemex.comboapks.ui.fragment.view_holder

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.taltemex.comboapks.R
import com.taltemex.comboapks.model.net.bean.LinkPreview
import com.taltemex.comboapks.model.net.gilde.ImageLoader
import com.taltemex.comboapks.model.net.gilde.ImagePosition
import com.taltemex.comboapks.model.net.gilde.ImageRequest
import com.taltemex.comboapks.ui.base.IBaseViewMultiHolder
import com.taltemex.comboapks.ui.misc.Navigator
import com.chad.library.adapter.base.BaseViewHolder

class CmsStyleNewsViewHolder(mContext: Context, baseViewHolder: BaseViewHolder) :
    IBaseViewMultiHolder<LinkPreview>(baseViewHolder.itemView) {
    val context: Context = mContext
    private val newsDestTv: TextView = itemView.findViewById(R.id.news_dest_tv)
    private val newTitleTv: TextView = itemView.findViewById(R.id.new_title_tv)
    private val newCoverIv: ImageView = itemView.findViewById(R.id.new_cover_iv)

    override fun setItemData(dateItem: LinkPreview) {
        super.setItemData(dateItem)
        newsDestTv.text = dateItem.siteName
        newTitleTv.text = dateItem.title
        // The cover is requested with its own image position, not the Icon one the app rows use;
        // the placeholder options are applied before into() targets the cover view.
        val imageRequest = ImageLoader(context, ImageRequest(dateItem.image, ImagePosition.Recommend_News))
        imageRequest.options(ImageLoader.placeholderOptions(R.color.placeholder_color))
        imageRequest.into(newCoverIv)

        // The listener is replaced on each bind and captures this preview, so a tap opens the
        // current item's url, with a fixed label and an empty last argument.
        itemView.setOnClickListener {
            Navigator.openWebView(context, dateItem.url, "webview_recommend", "")
        }
    }
}
