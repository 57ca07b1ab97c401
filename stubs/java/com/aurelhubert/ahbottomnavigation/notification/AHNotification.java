// Stand-in for AHBottomNavigation 2.x (com.aurelhubert.ahbottomnavigation), written from the app's call sites.
package com.aurelhubert.ahbottomnavigation.notification;

/** A tab's notification colours; 0 means unset (the helper then takes its default). */
public class AHNotification {
    private final int textColor;
    private final int backgroundColor;

    public AHNotification(int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
