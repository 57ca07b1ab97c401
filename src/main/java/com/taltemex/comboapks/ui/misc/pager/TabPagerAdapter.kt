package com.taltemex.comboapks.ui.misc.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages are fixed at construction: the arrays are held as given and never replaced afterwards.
 */
class TabPagerAdapter : FragmentPagerAdapter {

    private var fragments = arrayOf<Fragment>()
    private var titles = arrayOf<String>()


    constructor(fm: FragmentManager, fragments: Array<Fragment>) : super(fm) {
        this.fragments = fragments
    }

    /**
     * Titles should have at least as many entries as fragments, or asking for a later page title
     * throws.
     */
    constructor(fm: FragmentManager, fragments: Array<Fragment>, titles: Array<String>) : super(fm) {
        this.fragments = fragments
        this.titles = titles
    }




    override fun getCount(): Int {
        return fragments.size
    }
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
    override fun getPageTitle(position: Int): CharSequence? {
        // With the single-array constructor titles is empty, so any title lookup throws before the
        // fallback is reached.
        return titles[position] ?: super.getPageTitle(position)
    }

}
