/*
 * Fragment that shows the error state of the LoadingLayout in fragment_error. The error view is
 * shown in lazyLoad, which BaseFragment calls once the fragment first has a view and is visible.
 * By then initView has already found the layout.
 */
package com.taltemex.comboapks.ui.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.taltemex.comboapks.R
import ezy.ui.layout.LoadingLayout
import java.util.HashMap

class ErrorFragment : ToolbarFragment() {
    private var cachedViews: HashMap<*, *>? = null

    protected override fun getLayoutId(): Int
        {
            return R.layout.fragment_error
        }

    private lateinit var loadingLayout: LoadingLayout

    override fun initView(rootView: View) {
        super.initView(rootView)
        val toolbar = rootView.findViewById<Toolbar>(R.id.tool_bar)

        // lazyLoad depends on this lateinit field. It is set in initView, which BaseFragment calls
        // from onCreateView before any lazyLoad can run.
        loadingLayout = rootView.findViewById(R.id.loading_layout)
    }

    override fun lazyLoad() {
        super.lazyLoad()
        loadingLayout.showError()

    }

    public override fun clearCachedViews() {
        this.cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    companion object {

        fun newInstance(): ErrorFragment {
            val args = Bundle()
            val fragment = ErrorFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
