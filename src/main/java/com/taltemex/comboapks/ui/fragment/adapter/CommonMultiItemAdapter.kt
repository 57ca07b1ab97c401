/*
 * Binds AdapterItem rows to view-holder helper classes chosen by itemType. Each row's helper is
 * created on the row's first bind and cached in BaseViewHolder.associatedObject, so a recycled row
 * reuses it. Every later bind passes the helper the item field its type uses: linkPreview for type
 * 1, tagInfo for type 2, and appSummary for types 3 to 6. Type 0 and any unregistered type get
 * their layout but no data binding.
 */
package com.taltemex.comboapks.ui.fragment.adapter

import androidx.fragment.app.FragmentActivity
import com.taltemex.comboapks.R
import com.taltemex.comboapks.model.net.bean.AdapterItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.taltemex.comboapks.ui.fragment.view_holder.CmsStyleAppDetailRecommendApkViewHolder
import com.taltemex.comboapks.ui.fragment.view_holder.CmsStyleHotAppOrGameViewHolder
import com.taltemex.comboapks.ui.fragment.view_holder.CmsStyleNewsViewHolder
import com.taltemex.comboapks.ui.fragment.view_holder.CmsStyleRecommendBannerViewHolder
import com.taltemex.comboapks.ui.fragment.view_holder.CmsStyleSearchApkViewHolder

/**
 * Picks the row layout from item.itemType; activity must be non-null whenever a row of type 1 to 6
 * is bound, or the !! throws.
 */
class CommonMultiItemAdapter(
    private val activity: FragmentActivity?,
    data: List<AdapterItem>?
) : BaseMultiItemQuickAdapter<AdapterItem, BaseViewHolder>(data) {
    init {
        // Type 0 has no case in convert, so its row shows the layout as inflated.
        addItemType(0, R.layout.item_multi_not_found)
        addItemType(1, R.layout.item_multi_news)
        addItemType(
            2,
            R.layout.item_multi_recommend_banner
        )
        addItemType(
            3,
            R.layout.item_multi_hot_app_game
        ) //HOT_APP,HOT_GAME共用一套UI
        // Types 3 and 4 stay separate view types but use the same layout and the same helper
        // class.
        addItemType(4, R.layout.item_multi_hot_app_game)
        addItemType(
            5,
            R.layout.item_multi_search_apk
        )
        addItemType(
            6,
            R.layout.item_multi_app_recommend_apk
        )
    }

    /**
     * Creating the helper once per holder keeps its setup out of repeated binds; only setItemData
     * runs on each bind.
     */
    override fun convert(helper: BaseViewHolder, item: AdapterItem) {
        // A holder is only recycled within its own view type, so a cached helper normally matches
        // the item's type; the is checks below skip binding if it doesn't.
        var associatedObject = helper.associatedObject
        when (item.itemType) {
            1 -> {
                if (associatedObject == null) {
                    associatedObject =
                        CmsStyleNewsViewHolder(
                            activity!!,
                            helper
                        )
                    helper.associatedObject = associatedObject
                }
                // When the item's field is null, setItemData is not called, and the helper is left
                // as it was.
                if (associatedObject is CmsStyleNewsViewHolder && item.linkPreview != null) {
                    associatedObject.setItemData(item.linkPreview!!)
                }
            }

            2 -> {
                if (associatedObject == null) {
                    associatedObject =
                        CmsStyleRecommendBannerViewHolder(
                            activity!!,
                            helper
                        )
                    helper.associatedObject = associatedObject
                }
                if (associatedObject is CmsStyleRecommendBannerViewHolder && item.tagInfo != null) {
                    associatedObject.setItemData(item.tagInfo!!)
                }
            }

            // Both hot types build the same helper class from appSummary.
            3, 4 -> {
                if (associatedObject == null) {
                    associatedObject =
                        CmsStyleHotAppOrGameViewHolder(
                            activity!!,
                            helper
                        )
                    helper.associatedObject = associatedObject
                }
                if (associatedObject is CmsStyleHotAppOrGameViewHolder && item.appSummary != null) {
                    associatedObject.setItemData(item.appSummary!!)
                }
            }

            5 -> {
                if (associatedObject == null) {
                    associatedObject = CmsStyleSearchApkViewHolder(
                        activity!!,
                        helper
                    )
                    helper.associatedObject = associatedObject
                }
                // Types 5 and 6 read the same appSummary field as types 3 and 4, each with its own
                // helper class.
                if (associatedObject is CmsStyleSearchApkViewHolder && item.appSummary != null) {
                    associatedObject.setItemData(item.appSummary!!)
                }
            }

            6 -> {
                if (associatedObject == null) {
                    associatedObject =
                        CmsStyleAppDetailRecommendApkViewHolder(
                            activity!!,
                            helper
                        )
                    helper.associatedObject = associatedObject
                }
                // The is check also guards the smart cast needed to call setItemData.
                if (associatedObject is CmsStyleAppDetailRecommendApkViewHolder && item.appSummary != null) {
                    associatedObject.setItemData(item.appSummary!!)
                }
            }

            else -> {}
        }
    }
}
