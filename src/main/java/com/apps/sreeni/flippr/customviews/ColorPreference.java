package com.apps.sreeni.flippr.customviews;

import android.graphics.Color;

/**
 * Color helpers for the color choices.
 */
public class ColorPreference {

    /**
     * True when the color is dark enough that white text reads better on it than black, by its
     * perceived brightness (ITU-R BT.601 weights).
     */
    public static boolean isColorDark(int color) {
        double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        // Example: pure red gives 0.299, which is dark; pure green gives 0.587, which is light.
        return brightness < 0.5;
    }
}
