/*
 * Builds one page of the picture browser. It inflates a zoomable PhotoView inside a
 * FingerFrameLayout, along with a progress bar and an error image, and starts loading the picture
 * during construction. Zoom changes switch the finger layout's gesture state, taps go to an
 * optional callback, and the load listener hides the progress bar in both outcomes but shows the
 * error image only on failure.
 */
package com.taltemex.comboapks.ui.activity.misc

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentActivity
import com.taltemex.comboapks.R
import com.taltemex.comboapks.model.net.gilde.ImageLoader
import com.taltemex.comboapks.model.net.gilde.lister.ImageLoadStateListener
import com.taltemex.comboapks.ui.activity.PictureBrowseActivity
import com.taltemex.comboapks.ui.bean.PictureBean
import com.taltemex.comboapks.ui.widget.layout.FingerFrameLayout
import com.github.chrisbanes.photoview.PhotoView

class BrowseImageItem constructor(
    private val mActivity: FragmentActivity,
    private val pictureBean: PictureBean
) : BrowseImage {

    private var callback: BrowseImageClickCallback? = null


    private val rootView: View = View.inflate(mActivity, R.layout.item_browse_normal_image, null)

    val view: View
        get() = rootView

    private val fingerLayout = rootView.findViewById<FingerFrameLayout>(R.id.finger_ffl)
    private val photoView = rootView.findViewById<PhotoView>(R.id.picture_pv)
    private val loadingProgress =
        rootView.findViewById<ContentLoadingProgressBar>(R.id.loading_progress)
    private val errorImageView = rootView.findViewById<ImageView>(R.id.error_image_view)

    init {
        // The callback is read when the click happens, so one set after construction still takes
        // effect.
        photoView.setOnClickListener {
            callback?.onClick(it)
        }

        photoView.setOnScaleChangeListener { scaleFactor, _, _ ->
            // 根据是否处于原始缩放比例设置手势状态
            fingerLayout.setFinger(Math.abs(scaleFactor - 1.0f) < 0.001f)
        }
        fingerLayout.setUpdateAlpha(false)
        // Only a PictureBrowseActivity host receives alpha changes from the finger layout.
        if (mActivity is PictureBrowseActivity) {
            fingerLayout.setOnAlphaChangeListener(mActivity)
        }
        // Runs at the end of init, after every view field above has been assigned, because the
        // listener uses those fields.
        loadImage(false)
    }

    /**
     * 设置回调
     *
     * @param onClickBrowseImageCallback 回调
     */
    fun setCallback(onClickBrowseImageCallback: BrowseImageClickCallback) {
        this.callback = onClickBrowseImageCallback
    }

    private fun loadImage(fromNetwork: Boolean) {
        val requestBuilder =
            ImageLoader(mActivity, pictureBean.originalUrl)

        requestBuilder.options(
            ImageLoader.defaultOptions()
        )

        // The only call shown passes false, so cached copies are allowed.
        if (fromNetwork) {
            // 跳过缓存
            requestBuilder.noCache()
        }
        // isEmpty is true for both null and "", so the !! below is reached only with a non-empty
        // URL.
        if (!TextUtils.isEmpty(pictureBean.thumbnailUrl)) {
            val thumbnailRequestBuilder =
                ImageLoader(mActivity, pictureBean.thumbnailUrl!!)
            requestBuilder.thumbnail(thumbnailRequestBuilder.build())

        }
        requestBuilder.listener(object : ImageLoadStateListener() {
            override fun onImageReady(resource: Drawable) {
                loadingProgress.visibility = View.GONE
                errorImageView.visibility = View.GONE
            }

            override fun onImageLoadFailed() {
                loadingProgress.visibility = View.GONE
                errorImageView.visibility = View.VISIBLE

            }
        })

        requestBuilder.into(photoView)
    }
}
