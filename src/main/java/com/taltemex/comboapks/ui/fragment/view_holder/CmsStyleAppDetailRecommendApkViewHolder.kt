/*
 * Binds an AppSummary into a recommended-app row: name, developer, an icon loaded through
 * ImageLoader over a placeholder color, an optional star score, and a tap that opens the app's
 * detail screen through Navigator. The views are looked up once in the constructor and reused on
 * every setItemData call. The star drawable is built lazily, on the first item with a positive
 * score, and is then shared by all later bindings of the same holder.
 */
package com.taltemex.comboapks.ui.fragment.view_holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.taltemex.comboapks.R
import com.taltemex.comboapks.model.net.bean.AppSummary
import com.taltemex.comboapks.model.net.gilde.ImageLoader
import com.taltemex.comboapks.model.net.gilde.ImagePosition
import com.taltemex.comboapks.model.net.gilde.ImageRequest
import com.taltemex.comboapks.ui.base.IBaseViewMultiHolder
import com.taltemex.comboapks.ui.misc.Navigator
import com.taltemex.comboapks.utils.IconicsUtils
import com.taltemex.comboapks.utils.ThemeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

class CmsStyleAppDetailRecommendApkViewHolder(mContext: Context, baseViewHolder: BaseViewHolder) :
    IBaseViewMultiHolder<AppSummary>(baseViewHolder.itemView) {
    val context: Context = mContext
    private val appNameTv: TextView = itemView.findViewById(R.id.app_name_tv_2)
    private val appDeveloperNameTv: TextView = itemView.findViewById(R.id.app_developer_name_tv_2)
    private val scoreNumberTv: TextView = itemView.findViewById(R.id.score_number_tv_2)
    private val scoreLl: LinearLayout = itemView.findViewById(R.id.score_ll_2)
    private val iconIv: ImageView = itemView.findViewById(R.id.icon_iv_2)
    private val scoreStartIv: ImageView = itemView.findViewById(R.id.score_start_iv_2)

    override fun setItemData(dateItem: AppSummary) {
        super.setItemData(dateItem)
        appNameTv.text = dateItem.name
        appDeveloperNameTv.text = dateItem.developer
        // A new ImageLoader is made for each bind; the placeholder options are applied before
        // into() is called with the icon view as the target.
        val imageRequest = ImageLoader(context, ImageRequest(dateItem.icon, ImagePosition.Icon))
        imageRequest.options(ImageLoader.placeholderOptions(R.color.placeholder_color))
        imageRequest.into(iconIv)

        // A score above zero shows the row, so 4.5 shows the star and the text "4.5"; zero or
        // below hides the row with GONE so it takes no space. Both branches set visibility, so a
        // reused view never keeps an earlier item's score state.
        if (dateItem.reviewStars > 0) {
            scoreLl.visibility = View.VISIBLE
            scoreStartIv.setImageDrawable(startIconDrawable)
            scoreNumberTv.text = dateItem.reviewStars.toString()
        } else {
            scoreLl.visibility = View.GONE
        }

        // The listener is replaced on each bind and captures this item, so a tap always opens the
        // item that was bound last, with a fixed source label.
        itemView.setOnClickListener {
            Navigator.openAppDetail(context, dateItem, "app_detail_recommend_list")
        }
    }

    // Star icon shown next to the score, tinted with the theme's primary color
    private val startIconDrawable: IconicsDrawable by lazy {
        IconicsUtils.createIcon(
            context,
            GoogleMaterial.Icon.gmd_star
        ).apply {
            size(com.mikepenz.iconics.IconicsSize.dp(14))
            color(
                com.mikepenz.iconics.IconicsColor.colorInt(
                    ThemeUtils.getThemeColor(context, R.attr.colorPrimary)
                )
            )
        }
    }
}
