package com.taltemex.comboapks.ui.fragment.adapter

import android.widget.CheckBox
import android.widget.TextView
import com.taltemex.comboapks.R
import com.taltemex.comboapks.ui.bean.LanguageBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Lists languages with a checkbox showing the selected one.
 */
class LanguageFragAdapter(data: List<LanguageBean>) : BaseQuickAdapter<LanguageBean, BaseViewHolder>(
    R.layout.item_frag_language, data
) {
    var listener: OnLanguageSelectedListener? = null

    override fun convert(helper: BaseViewHolder, item: LanguageBean) {
        val itemView = helper.itemView
        val textView = helper.getView<TextView>(R.id.language_tv)
        val checkBox = helper.getView<CheckBox>(R.id.language_cb)
        // Set before the listener is attached, so restoring the state does not fire a selection.
        checkBox.isChecked = item.check
        textView.text = mContext.getText(item.language.nameRes)

        // A tap anywhere on the row acts as a tap on the checkbox.
        itemView.setOnClickListener { checkBox.performClick() }
        checkBox.setOnClickListener {
            // Tapping the already selected language only checks its box again, which the click
            // has toggled off; the listener decides what selection means and must refresh the list.
            if (item.check) {
                checkBox.isChecked = true
                return@setOnClickListener
            } else {
                listener?.onLanguageSelected(item)
            }
        }
    }

    interface OnLanguageSelectedListener {
        fun onLanguageSelected(item: LanguageBean)
    }
}
