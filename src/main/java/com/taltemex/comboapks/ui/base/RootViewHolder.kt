package com.taltemex.comboapks.ui.base

open class RootViewHolder {

    private var rootView: RootView? = null

    /**
     * Replaces any earlier view; getRootView returns null until this is called.
     */
    open fun setRootView(mRootView: RootView) {
        rootView = mRootView
    }

    fun getRootView(): RootView? {
        return rootView
    }

    open fun clear(){}

}
