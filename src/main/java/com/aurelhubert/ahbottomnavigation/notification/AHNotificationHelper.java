package com.aurelhubert.ahbottomnavigation.notification;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * Static helpers that resolve a notification's colours against a default the caller supplies.
 */
public final class AHNotificationHelper {
    /**
     * Uses the color from the item's getTextColor() unless it is 0, which is taken as unset, so def is
     * returned instead; a real transparent color of 0 therefore also falls back to def.
     */
    public static int getTextColor(@NonNull AHNotification item, @ColorInt int def) {
        int color = item.getTextColor();
        if (color != 0) {
            return color;
        }
        return def;
    }

    /**
     * Same fallback rule for the item's getBackgroundColor() color: a zero value returns def.
     */
    public static int getBackgroundColor(@NonNull AHNotification item, @ColorInt int def) {
        int color = item.getBackgroundColor();
        if (color != 0) {
            return color;
        }
        return def;
    }
}
