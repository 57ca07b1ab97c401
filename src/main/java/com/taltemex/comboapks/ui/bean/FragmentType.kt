/*
 * Lists the main tabs, each pairing a string resource for its title with a fixed analytics
 * parameter name.
 */
package com.taltemex.comboapks.ui.bean

import com.taltemex.comboapks.R

enum class FragmentType(val titleResId: Int, val analyticsParam: String) {
    Recommend(R.string.recommend, "frag_main_discover"),
    News(R.string.Information, "frag_main_news"),
    Hot_Game_24(R.string.hour_24_hot_game, "frag_main_hot_games"),
    Hot_App_24(R.string.hour_24_hot_app, "frag_main_hot_apps")
}
