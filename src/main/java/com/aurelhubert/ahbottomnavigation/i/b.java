package com.aurelhubert.ahbottomnavigation.i;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public final class b {
    /**
     * Uses the color from the item's a() unless it is 0, which is taken as unset, so def is
     * returned instead; a real transparent color of 0 therefore also falls back to def.
     */
    public static int a(@NonNull a item, @ColorInt int def) {
        int color = item.a();
        if (color != 0) {
            return color;
        }
        return def;
    }

    /**
     * Same fallback rule for the item's c() color: a zero value returns def.
     */
    public static int b(@NonNull a item, @ColorInt int def) {
        int color = item.c();
        if (color != 0) {
            return color;
        }
        return def;
    }
}
