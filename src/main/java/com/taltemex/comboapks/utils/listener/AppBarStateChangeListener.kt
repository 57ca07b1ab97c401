/*
 * Turns AppBarLayout offset updates into three states and reports only transitions. An offset of 0
 * means fully expanded, an absolute offset at or beyond the total scroll range means collapsed,
 * and anything in between is idle. Subclasses implement onStateChanged, which is called only when
 * the new state differs from the stored one.
 */
package com.taltemex.comboapks.utils.listener

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * AppBar 状态切换监听
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    /**
     * AppBar 状态枚举
     *
     * EXPANDED: 展开
     * COLLAPSED: 折叠
     * IDLE: 闲置
     */
    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so a first mid-scroll offset triggers no callback, while a first offset of 0
     * reports EXPANDED.
     */
    private var currentState = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        currentState = when {
            verticalOffset == 0 -> State.EXPANDED.also {
                if (currentState != it)
                    onStateChanged(appBarLayout, it)
            }
            // Example: with a total scroll range of 200, an offset of -200 gives COLLAPSED and an
            // offset of -120 gives IDLE.
            abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED.also {
                if (currentState != it)
                    onStateChanged(appBarLayout, it)
            }
            else -> State.IDLE.also {
                if (currentState != it)
                    onStateChanged(appBarLayout, it)
            }
        }
    }

    /**
     * 状态切换时回调
     *
     * @param appBarLayout AppBar 布局
     * @param state 当前状态
     */
    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)

}
