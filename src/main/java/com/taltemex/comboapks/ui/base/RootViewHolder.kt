/*
 * Holds one nullable RootView reference that subclasses set with setRootView and drop with clear,
 * after which getRootView returns null.
 */
package com.taltemex.comboapks.ui.base

open class RootViewHolder<V : RootView?> {

    @JvmField protected var rootView: V? = null

    open fun setRootView(mRootView: V) {
        rootView = mRootView
    }

    fun getRootView(): V? {
        return rootView
    }

    open fun clear(){ rootView = null }

}
