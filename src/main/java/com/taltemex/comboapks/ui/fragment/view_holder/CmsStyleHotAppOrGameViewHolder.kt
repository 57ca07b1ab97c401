/*
 * Binds an AppSummary into a ranked hot-app or game row: rank number, name, icon, developer, an
 * optional star score and a tap that opens the app's detail screen. The rank text is colored by
 * position, so the top entries stand out. The views are found once in the constructor and reused
 * on every setItemData call. The star drawable is built lazily on the first item with a positive
 * score and is then shared by later bindings of this holder.
 */
package com.taltemex.comboapks.ui.fragment.view_holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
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

class CmsStyleHotAppOrGameViewHolder(mContext: Context, baseViewHolder: BaseViewHolder) :
    IBaseViewMultiHolder<AppSummary>(baseViewHolder.itemView) {
    val context: Context = mContext
    private val sortTv: TextView = itemView.findViewById(R.id.sort_tv)
    private val appNameTv: TextView = itemView.findViewById(R.id.app_name_tv)
    private val appDeveloperNameTv: TextView = itemView.findViewById(R.id.app_developer_name_tv)
    private val scoreNumberTv: TextView = itemView.findViewById(R.id.score_number_tv)
    private val scoreLl: LinearLayout = itemView.findViewById(R.id.score_ll)
    private val iconIv: ImageView = itemView.findViewById(R.id.icon_iv)
    private val scoreStartIv: ImageView = itemView.findViewById(R.id.score_start_iv)

    override fun setItemData(dateItem: AppSummary) {
        super.setItemData(dateItem)
        // Any position up to 3 takes the theme's primary color: 1, 2 and 3, and also 0 or below if
        // they occur. Position 4 and above use text_color. The color is set on every bind, so a
        // reused row does not keep an earlier highlight.
        sortTv.setTextColor(
            if (dateItem.position <= 3) ThemeUtils.getThemeColor(context, R.attr.colorPrimary) else ContextCompat.getColor(context, R.color.text_color)
        )
        sortTv.text = dateItem.position.toString()
        appNameTv.text = dateItem.name

        // The icon is loaded with the Icon position, and the placeholder options are set before
        // into() targets the image view.
        val imageRequest = ImageLoader(context, ImageRequest(dateItem.icon, ImagePosition.Icon))
        imageRequest.options(ImageLoader.placeholderOptions(R.color.placeholder_color))
        imageRequest.into(iconIv)

        appDeveloperNameTv.text = dateItem.developer

        // A score above zero shows the star and the score's text, for example "4.5"; zero or below
        // hides the whole score row. Setting visibility in both branches keeps reused rows from
        // showing a stale score.
        if (dateItem.reviewStars > 0) {
            scoreLl.visibility = View.VISIBLE
            scoreStartIv.setImageDrawable(startIconDrawable)
            scoreNumberTv.text = dateItem.reviewStars.toString()
        } else {
            scoreLl.visibility = View.GONE
        }

        // The listener is re-set on each bind and captures the current item, passing a fixed label
        // that differs from the one the recommend list passes.
        itemView.setOnClickListener {
            Navigator.openAppDetail(context, dateItem, "app_detail_ranking_game")
        }
    }

    // Star icon shown next to the score, tinted with the theme's primary color
    private val startIconDrawable: IconicsDrawable by lazy {
        // Built only when a positive score is first bound, at 14 dp, with the primary color read
        // from the holder's context at that moment.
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
