// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library.adapter.base), written from the app's call sites.
// Kotlin, not Java: the app's AdapterItem overrides itemType as a Kotlin property, which a Java
// getter cannot take.
package com.chad.library.adapter.base.entity

/** An item of a BaseMultiItemQuickAdapter; its type picks the row layout. */
interface MultiItemEntity {
    val itemType: Int
}
