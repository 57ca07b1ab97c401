/*
 * Pauses image loading for the list's context while a RecyclerView is being dragged or is
 * settling, and resumes it once scrolling is idle.
 */
package com.taltemex.comboapks.utils.listener

import androidx.recyclerview.widget.RecyclerView
import com.taltemex.comboapks.model.net.gilde.ImageLoader

class ScrollStateListener: RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when(newState) {
            RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING ->{
                ImageLoader.pause(recyclerView.context)
            }
            RecyclerView.SCROLL_STATE_IDLE -> {

                ImageLoader.resume(recyclerView.context)

            }
        }
    }
}
