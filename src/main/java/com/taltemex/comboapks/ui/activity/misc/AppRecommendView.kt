/*
 * Builds a titled, horizontally scrolling strip of recommended apps that is not tied to any
 * adapter. It inflates a layout, connects a horizontal RecyclerView to an AppRecommendAppAdapter
 * and spaces the items with a divider decoration. Callers fill it with setTitleAndData, attach
 * item and title click listeners, and add rootView to their own view hierarchy.
 */
package com.taltemex.comboapks.ui.activity.misc

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taltemex.comboapks.R
import com.taltemex.comboapks.model.net.bean.AppSummary
import com.taltemex.comboapks.ui.activity.adapter.AppRecommendAppAdapter
import com.taltemex.comboapks.ui.widget.divideritem.DividerConfig
import com.taltemex.comboapks.ui.widget.divideritem.DividerItemBean
import com.taltemex.comboapks.ui.widget.divideritem.DividerItemDecoration
import com.taltemex.comboapks.utils.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class AppRecommendView(val mContext: Context) {

    /**
     * The layout is inflated with no parent, so the caller must attach rootView itself.
     */
    private val recommendView = View.inflate(mContext, R.layout.item_app_recommend_layout, null)

    // 根布局
    val rootView: View
        get() = recommendView!!

    private val titleLayout: LinearLayout = recommendView.findViewById(R.id.title_ll)
    private val titleView: TextView = recommendView.findViewById(R.id.title_tv)
    private val recyclerView: RecyclerView = recommendView.findViewById(R.id.recycler_view)

    /**
     * This is lazy, but init reads it, so the adapter is created while the object is being
     * constructed.
     */
    private val recommendAdapter by lazy { AppRecommendAppAdapter(ArrayList()) }

    init {
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = recommendAdapter
        recyclerView.addItemDecoration(object : DividerItemDecoration() {
            val smallDivider =
                DividerItemBean(0, ScreenUtils.dpToPx(mContext, 8f))
            val largeDivider =
                DividerItemBean(0, ScreenUtils.dpToPx(mContext, 16f))

            // With 4 items, position 0 gets 16dp before it and 8dp after, positions 1 and 2 get
            // 8dp after, and position 3 gets 16dp after, which gives wider margins at both ends. A
            // single item takes the first branch and gets 16dp at the start and 8dp at the end.
            override fun getDividerConfig(position: Int): DividerConfig {
                return if (position == 0) {
                    DividerConfig.Builder().apply {
                        setStartDivider(largeDivider)
                        setEndDivider(smallDivider)
                    }.build()
                } else if (position == recommendAdapter.data.size - 1) {
                    DividerConfig.Builder().apply {
                        setEndDivider(largeDivider)
                    }.build()
                } else {
                    DividerConfig.Builder().apply {
                        setEndDivider(smallDivider)
                    }.build()
                }
            }
        })
    }

    fun setTitleAndData(title: String, appInfoList: List<AppSummary>) {
        titleView.text = title
        // setNewData replaces the adapter's list, and the decoration's last-item check reads the
        // size of this new list.
        recommendAdapter.setNewData(appInfoList)
    }

    fun setOnItemClickListener(listener: BaseQuickAdapter.OnItemClickListener) {
        recommendAdapter.onItemClickListener = listener
    }

    fun setOnTitleClickListener(onClickListener: View.OnClickListener) {
        titleLayout.setOnClickListener(onClickListener)
    }
}
