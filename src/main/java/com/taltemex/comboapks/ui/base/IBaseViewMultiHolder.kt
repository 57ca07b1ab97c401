/*
 * Adapter view holder base whose default setItemData stores the bound item as the item view's tag.
 */
package com.taltemex.comboapks.ui.base

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder

abstract class IBaseViewMultiHolder<T>(itemView: View) : BaseViewHolder(itemView) {
    open fun setItemData(data: T) {
        itemView.tag = data
    }
}
