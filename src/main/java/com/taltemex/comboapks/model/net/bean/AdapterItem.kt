/*
 * One row for a multi-type list adapter: itemType selects the view type, and nullable payload
 * fields hold its data.
 */
package com.taltemex.comboapks.model.net.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/** 统一的数据类 */
class AdapterItem(override val itemType : Int) : MultiItemEntity {
    var linkPreview : LinkPreview? = null
    /** APP 标签信息 */
    var tagInfo : TagInfo? = null
    var appSummary : AppSummary? = null
}
