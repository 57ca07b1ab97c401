package com.taltemex.comboapks.ui.base

import android.content.Context
import androidx.appcompat.widget.Toolbar
import com.taltemex.comboapks.ui.bean.FragSingleConfigBean
import java.util.HashMap

abstract class ToolbarFragment : BaseFragment() {
    private var cachedViews: HashMap<*, *>? = null

    fun setFragSingleConfig(fragSingleConfigBean: FragSingleConfigBean) {
    }

    open fun initToolbarMenu(mContext: Context, actToolbar: Toolbar) {
        actToolbar.menu.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clearCachedViews is open, so this call and the one in the parent both run the
        // most-derived override.
        clearCachedViews()
    }

    public override fun clearCachedViews() {
        this.cachedViews?.clear()
    }

}
