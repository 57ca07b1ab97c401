/*
 * Sets up the Iconics library with two icon fonts and builds drawables from icons. init takes the
 * Application and belongs before any icon from these fonts is drawn.
 */
package com.taltemex.comboapks.utils

import android.app.Application
import android.content.Context

import com.mikepenz.iconics.Iconics
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

object IconicsUtils {

    fun init(application: Application) {
        Iconics.init(application)
        Iconics.registerFont(GoogleMaterial())
        Iconics.registerFont(CommunityMaterial)
    }

    fun createIcon(mContext: Context, icon: IIcon): IconicsDrawable {
        return IconicsDrawable(mContext, icon)
    }

    /**
     * Create an icon with its size set to 20
     *
     * @param mContext Android Context
     * @param icon     icon
     * @return IconicsDrawable
     */
    fun createSizedIcon(mContext: Context, icon: IIcon): IconicsDrawable {
        return IconicsDrawable(mContext, icon).apply {
            // The size is given in dp, so the pixel size follows screen density: 20 dp is 40 px at
            // density 2.
            size(com.mikepenz.iconics.IconicsSize.dp(20))
        }
    }
}
