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
     * Titles should have as many entries as fragments; a page without one gets the base title.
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
        // With the single-array constructor titles is empty, so the lookup falls back to the base
        // title.
        return titles.getOrNull(position) ?: super.getPageTitle(position)
    }

}
