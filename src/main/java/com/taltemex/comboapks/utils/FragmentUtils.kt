/*
 * Swaps the fragment shown in a frame container, tagged with the fragment's class name. The
 * transaction runs at once, so the fragment is attached when replaceFragment returns.
 */
package com.taltemex.comboapks.utils

import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager

import com.taltemex.comboapks.ui.base.BaseFragment

class FragmentUtils(private val fragmentManager: FragmentManager) {

    fun replaceFragment(frameLayout: FrameLayout, baseFragment: BaseFragment) {
        fragmentManager.beginTransaction().apply {
            replace(frameLayout.id, baseFragment, baseFragment.javaClass.name)
            commit()
            fragmentManager.executePendingTransactions()
        }
    }
}
