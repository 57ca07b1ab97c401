/*
 * Target pixel sizes per image slot; zero leaves that dimension unset.
 */
package com.taltemex.comboapks.model.net.gilde

enum class ImagePosition(val w: Int, val h: Int) {
    Icon(400, 0),
    Recommend_Banner(800, 0),
    Recommend_News(400, 0),
    AppDetail_Screen(0, 500)
}
