// Stand-in for AHBottomNavigation 2.x (com.aurelhubert.ahbottomnavigation), written from the app's call sites.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One tab of the bottom bar: a title and an icon. */
public class AHBottomNavigationItem {
    final String title;
    final Drawable drawable;

    public AHBottomNavigationItem(String title, Drawable drawable) {
        this.title = title;
        this.drawable = drawable;
    }

    public String getTitle(Context context) {
        return title;
    }
}
