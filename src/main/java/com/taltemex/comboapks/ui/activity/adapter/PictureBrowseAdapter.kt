/*
 * Pages through a fixed list of pictures in a ViewPager, creating a BrowseImageItem for each page
 * when the pager asks for it and adding that item's view to the container. The view itself is
 * returned as the page key, so isViewFromObject compares the two by equality and destroyItem
 * removes the key as a view. A click callback that is already set is handed to each page created
 * after it.
 */
package com.taltemex.comboapks.ui.activity.adapter

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import com.taltemex.comboapks.ui.activity.misc.BrowseImage
import com.taltemex.comboapks.ui.activity.misc.BrowseImageClickCallback
import com.taltemex.comboapks.ui.activity.misc.BrowseImageItem
import com.taltemex.comboapks.ui.bean.PictureBean

/**
 * ps:图片浏览
 */
class PictureBrowseAdapter(
    private val mActivity: FragmentActivity,
    private val pictureList: List<PictureBean>
) : PagerAdapter() {

    /**
     * Created once with the list's length, and each new page is stored at its position.
     */
    private val cachePageList by lazy { Array<BrowseImage?>(pictureList.size) { null } }


    private var callback: BrowseImageClickCallback? = null

    /**
     * 设置回调
     *
     * @param onClickBrowseImageCallback 点击回调
     */
    fun setCallback(onClickBrowseImageCallback: BrowseImageClickCallback) {
        this.callback = onClickBrowseImageCallback
    }


    override fun getCount(): Int {
        return pictureList.size
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view == o
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = BrowseImageItem(mActivity, pictureList[position])
        cachePageList[position] = item
        container.addView(item.view)
        if (callback != null) {
            item.setCallback(callback!!)
        }
        return item.view
    }
}
