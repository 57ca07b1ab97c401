/*
 * Binds an AppSummary to a search result row showing the name, developer, icon and an optional
 * star rating, with a click that opens the app detail screen. Child views are found once at
 * construction, and setItemData rewrites each of them on every bind. The star drawable is built
 * lazily on the first rated item and reused after that.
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
import com.mikepenz.iconics.IconicsColor
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.IconicsSize
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

class CmsStyleSearchApkViewHolder(val mContext: Context, baseViewHolder: BaseViewHolder) :
    IBaseViewMultiHolder<AppSummary>(baseViewHolder.itemView) {

    private val appNameTv = itemView.findViewById<TextView>(R.id.app_name_tv_1)
    private val appDeveloperNameTv = itemView.findViewById<TextView>(R.id.app_developer_name_tv_1)

    private val scoreLl = itemView.findViewById<LinearLayout>(R.id.score_ll_1)

    private val scoreNumberTv = itemView.findViewById<TextView>(R.id.score_number_tv_1)
    private val iconIv = itemView.findViewById<ImageView>(R.id.icon_iv_1)

    override fun setItemData(dateItem: AppSummary) {
        super.setItemData(dateItem)
        appNameTv.text = dateItem.name
        appDeveloperNameTv.text = dateItem.developer
        ImageLoader(mContext, ImageRequest(dateItem.icon, ImagePosition.Icon)).apply {
            placeholder(R.color.placeholder_color)
        }.into(iconIv)
        // The score row shows only when reviewStars is above zero; otherwise it is GONE and takes
        // no space.
        if (dateItem.reviewStars > 0) {
            scoreLl.visibility = View.VISIBLE
            scoreStarView.setImageDrawable(startIconDrawable)
            scoreNumberTv.text = (dateItem.reviewStars).toString()
        } else {
            scoreLl.visibility = View.GONE
        }
        // The listener is set on every bind, so a click opens the item that is bound at that
        // moment.
        itemView.setOnClickListener {
            Navigator.openAppDetail(mContext, dateItem, screenType = "app_detail_ranking_app")
        }
    }

    /**
     * Initializers run in declaration order during construction, so this view is found before any
     * later setItemData call even though it sits below that method.
     */
    private val scoreStarView = itemView.findViewById<ImageView>(R.id.score_start_iv_1)

    /**
     * A 14dp star in the theme's colorPrimary, created on first use and shared by later binds.
     */
    private val startIconDrawable: IconicsDrawable by lazy {
        val drawable = IconicsUtils.createIcon(mContext, GoogleMaterial.Icon.gmd_star)
        drawable.size(IconicsSize.dp(14))
        drawable.color(IconicsColor.colorInt(ThemeUtils.getThemeColor(mContext, R.attr.colorPrimary)))
        drawable
    }
}
