/*
 * Binds each screenshot URL in the list to a recycler row's image view, loading it through
 * ImageLoader with the app-detail screenshot position, a default screenshot placeholder, a 192dp
 * target height and no animation.
 */
package com.taltemex.comboapks.ui.activity.adapter

import android.widget.ImageView
import com.taltemex.comboapks.R
import com.taltemex.comboapks.model.net.gilde.ImageLoader
import com.taltemex.comboapks.model.net.gilde.ImagePosition
import com.taltemex.comboapks.model.net.gilde.ImageRequest
import com.taltemex.comboapks.utils.ScreenUtils
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * ps:详情页截图
 */
class AppDetailScreenshotAdapter : BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * The layout supplies the screen_shot_iv view that convert looks up, and the passed list
     * becomes the adapter's data.
     */
    constructor(data: MutableList<String>) : super(R.layout.item_act_appdetail_screenshot, data)

    override fun convert(helper: BaseViewHolder, item: String) {
        val imageView = helper.getView<ImageView>(R.id.screen_shot_iv)
        val imageRequestBuilder = ImageLoader(
            mContext,
            ImageRequest(item, ImagePosition.AppDetail_Screen)
        )
        // Height is fixed at 192dp; width keeps the original size, and
        // dontAnimate stops a fade as rows are recycled.
        imageRequestBuilder.options(
            ImageLoader.placeholderOptions(R.drawable.default_app_screenshot)
                .override(Target.SIZE_ORIGINAL, ScreenUtils.dpToPx(mContext, 192f))
                .dontAnimate()
        )
        // convert runs on every bind, so a recycled row gets a new request for its new URL.
        imageRequestBuilder.into(imageView)
    }
}
