/*
 * Builds a tab bar and pager from a list of FragmentType values, giving each type one CmsFragment
 * page titled by its titleResId. setFragmentTypes only stores the list, and lazyLoad turns it into
 * pages. So setFragmentTypes must run before lazyLoad, or no pages are built. initView must run
 * before lazyLoad too, because lazyLoad reads the lateinit viewPager and tabLayout fields.
 */
package com.taltemex.comboapks.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.taltemex.comboapks.R
import com.taltemex.comboapks.ui.base.BaseFragment
import com.taltemex.comboapks.ui.bean.FragmentType
import com.taltemex.comboapks.ui.misc.pager.TabPagerAdapter
import com.taltemex.comboapks.ui.widget.viewpager.CustomViewPager
import com.google.android.material.tabs.TabLayout

class TabbedFragment : BaseFragment() {
    private lateinit var viewPager: CustomViewPager
    private lateinit var tabLayout: TabLayout
    /**
     * Null until setFragmentTypes is called; lazyLoad treats null and empty alike.
     */
    private var fragmentTypes: Array<FragmentType>? = null

    override fun getLayoutId() = R.layout.fragment_main

    override fun initView(rootView: View) {
        super.initView(rootView)
        viewPager = rootView.findViewById(R.id.view_pager)
        tabLayout = rootView.findViewById(R.id.tab_layout)
    }

    fun setFragmentTypes(vararg fragments: FragmentType) {
        // Stores a new array of the given types, replacing any earlier list.
        this.fragmentTypes = fragments.toList().toTypedArray()
    }

    override fun lazyLoad() {
        super.lazyLoad()
        val typeList = fragmentTypes
        // With no types the pager keeps no adapter and the tabs stay empty.
        if (typeList == null || typeList.isEmpty()) {
            return
        }

        val titleList = ArrayList<String>()
        val fragmentList = ArrayList<Fragment>()

        typeList.forEach {
            titleList.add(mContext.getString(it.titleResId))

            val item = CmsFragment.newInstance()
            item.setFragmentType(it)
            fragmentList.add(item)
        }

        if (titleList.size != fragmentList.size) {
            return
        }

        // childFragmentManager makes the page fragments children of this fragment.
        viewPager.adapter = TabPagerAdapter(
            childFragmentManager,
            fragmentList.toTypedArray(),
            titleList.toTypedArray()
        )

        tabLayout.apply {
            setupWithViewPager(viewPager)
            // For example, 5 types give scrollable tabs, while 4 or fewer share the bar's width in
            // fixed mode.
            if (fragmentList.size > 4) {
                tabMode = TabLayout.MODE_SCROLLABLE
            } else {
                tabGravity = TabLayout.GRAVITY_FILL
                tabMode = TabLayout.MODE_FIXED
            }
        }

        // The limit equals the page count, so every page is kept alive once created. For example,
        // 3 pages give a limit of 3.
        viewPager.offscreenPageLimit = fragmentList.size
    }

    companion object Factory {
        fun newInstance(): TabbedFragment {
            val args = Bundle()
            val fragment = TabbedFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
