// Stand-in for Jaeger's StatusBarUtil, written from the app's call sites.
package com.jaeger.library;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/** Colours the activity's status bar. */
public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    public static void setColor(Activity activity, int color) {
        // The library passes 112 here and darkens the colour by it rather than fading it.
        setColor(activity, color, 255);
    }

    /** The colour is drawn at statusBarAlpha opacity (0 clear .. 255 opaque) over the window. */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int alpha = Math.max(0, Math.min(255, statusBarAlpha));
        window.setStatusBarColor((alpha << 24) | (color & 0x00FFFFFF));
    }
}
