/*
 * Binds a TagInfo whose apkInfo holds an app to a recommendation banner card. The card shows a
 * full-width background image, an app icon, a title, an optional tag label and an optional star
 * rating, and a click on it opens the app detail screen. Child views are looked up once when the
 * holder is built and are reused on each bind through setItemData, which also resets layout
 * heights and margins. The banner height, icon offset, margins and star icon are lazy values,
 * computed on first use and then shared by later binds of the same holder.
 */
package com.taltemex.comboapks.ui.fragment.view_holder

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.taltemex.comboapks.R
import com.taltemex.comboapks.model.net.bean.TagInfo
import com.taltemex.comboapks.model.net.gilde.ImageLoader
import com.taltemex.comboapks.model.net.gilde.ImagePosition
import com.taltemex.comboapks.model.net.gilde.ImageRequest
import com.taltemex.comboapks.ui.base.IBaseViewMultiHolder
import com.taltemex.comboapks.ui.misc.Navigator
import com.taltemex.comboapks.utils.IconicsUtils
import com.taltemex.comboapks.utils.ScreenUtils
import com.taltemex.comboapks.utils.ThemeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.mikepenz.iconics.IconicsColor
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.IconicsSize
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

/**
 * Takes its item view from the adapter's BaseViewHolder; mContext serves image loads, dp
 * conversion, theming and navigation.
 */
class CmsStyleRecommendBannerViewHolder(val mContext: Context, baseViewHolder: BaseViewHolder) :
    IBaseViewMultiHolder<TagInfo>(baseViewHolder.itemView) {

    private val bgView = itemView.findViewById<ImageView>(R.id.recommend_bg_iv)
    private val recommendTitleTv = itemView.findViewById<TextView>(R.id.recommend_title_tv)
    private val appIconView = itemView.findViewById<ImageView>(R.id.recommend_icon_riv)

    private val recommendRatingLl = itemView.findViewById<LinearLayout>(R.id.recommend_rating_ll)
    private val titleLayout = itemView.findViewById<LinearLayout>(R.id.recommend_title_ll)

    private val recommendScoreTv = itemView.findViewById<TextView>(R.id.recommend_score_tv)
    private val scoreStarView = itemView.findViewById<ImageView>(R.id.recommend_start_iv)
    private val labelView = itemView.findViewById<TextView>(R.id.recommend_type_tv)

    override fun setItemData(dateItem: TagInfo) {
        super.setItemData(dateItem)
        // A null apkInfo skips the whole bind, so the views keep whatever an earlier item set on
        // them.
        dateItem.apkInfo?.let {
            bgView.layoutParams.height = recommendBgHeight
            // When the banner has no URL, a load without a model shows the placeholder in place of
            // what this recycled holder showed or was loading before.
            it.banner?.original?.url?.let { bannerUrl ->
                ImageLoader(mContext, ImageRequest(bannerUrl, ImagePosition.Recommend_Banner)).apply {
                    placeholder(R.color.placeholder_color)
                }.into(bgView)
            } ?: ImageLoader(mContext, null).placeholder(R.color.placeholder_color).into(bgView)

            val layoutParams = titleLayout.layoutParams
            // Margins are set only when the title row sits in a LinearLayout: 72dp on the left,
            // 16dp on top and bottom, and 12dp on the right.
            if (layoutParams is LinearLayout.LayoutParams) {
                layoutParams.setMargins(
                    ScreenUtils.dpToPx(
                        mContext, 72f
                    ), margin16, margin12, margin16
                )
            }

            ImageLoader(mContext, ImageRequest(it.icon, ImagePosition.Icon)).apply {
                placeholder(R.color.placeholder_color)
                load()
            }.into(appIconView)

            val iconLayoutParams = appIconView.layoutParams
            // The top margin is the banner height less 24dp, so the icon's position follows the
            // banner height set above.
            if (iconLayoutParams is FrameLayout.LayoutParams) {
                iconLayoutParams.setMargins(
                    margin16, iconTopMargin, 0, 0
                )
            }

            labelView.let { labelView ->
                if(dateItem.tag.isNotEmpty()){
                    labelView.visibility = View.VISIBLE
                    labelView.text = dateItem.tag
                }else{
                    labelView.visibility = View.GONE
                }
            }
            recommendTitleTv.text = it.name
            recommendTitleTv.requestLayout()
            // A reviewStars value of zero or below hides the whole rating row.
            if (it.reviewStars > 0) {
                recommendRatingLl.visibility = View.VISIBLE
                scoreStarView.setImageDrawable(startIconDrawable)
                recommendScoreTv.text = it.reviewStars.toString()
            } else {
                recommendRatingLl.visibility = View.GONE
            }
            // The listener is replaced on every bind, so a recycled holder opens the app it now
            // shows rather than an earlier one.
            itemView.setOnClickListener { _ ->
                Navigator.openAppDetail(mContext, it, screenType = "app_detail_recommend_banner")
            }
        }
    }

    // banner height from the screen width at a 71:36 ratio
    private val recommendBgHeight by lazy {
        // Example: on a 1080px screen where 12dp is 36px, 1044 / 1.9722 ≈ 529.4, which truncates
        // to 529px.
        val screenWidth = ScreenUtils.screenWidth
        ((screenWidth - ScreenUtils.dpToPx(mContext, 12f)).toDouble() / 1.9722222222222223).toInt()
    }

    private val iconTopMargin by lazy {
        recommendBgHeight - ScreenUtils.dpToPx(mContext, 24f)
    }

    private val margin12 by lazy {
        ScreenUtils.dpToPx(mContext, 12f)
    }

    private val margin16 by lazy {
        ScreenUtils.dpToPx(mContext, 16f)
    }

    /**
     * A 14dp star tinted with the theme's colorPrimary, built once per holder and set on each bind
     * that has a rating.
     */
    private val startIconDrawable: IconicsDrawable by lazy {
        val drawable = IconicsUtils.createIcon(mContext, GoogleMaterial.Icon.gmd_star)
        drawable.size(IconicsSize.dp(14))
        drawable.color(IconicsColor.colorInt(ThemeUtils.getThemeColor(mContext, R.attr.colorPrimary)))
        drawable
    }
}
