package com.taltemex.comboapks.ui.base

import android.content.Context
import androidx.appcompat.widget.Toolbar
import com.taltemex.comboapks.ui.bean.FragSingleConfigBean
import java.util.HashMap

abstract class ToolbarFragment : BaseFragment() {
    private var cachedViews2: HashMap<*, *>? = null

    fun setFragSingleConfig(fragSingleConfigBean: FragSingleConfigBean) {
    }

    open fun initToolbarMenu(mContext: Context, actToolbar: Toolbar) {
        actToolbar.menu.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clearCachedViews is overridden, so this call and the one in the parent both run only
        // this class's version.
        clearCachedViews()
    }

    public override fun clearCachedViews() {
        this.cachedViews2?.clear()
    }

}
