/*
 * Mutable static fields that hold settings like those read by PreferenceHelper. Assigning them is
 * left to callers, so each field keeps Java's default (0, false or 0f) until something writes it.
 */
package com.apps.sreeni.flippr.util;

public class PreferenceHolder {

    public static int widgetInAnimation;
    public static int widgetOutAnimation;
    public static boolean showSwitcher;
    public static boolean dragBubbleEnabled;
    public static boolean showAllShortcuts;
    public static boolean vibrateEnabled;
    public static float markerTransparency;
    public static float fadeBackgroundTransparency;
    public static int fadeBackgroundColor;
    public static boolean hideBackButton;
    public static boolean animationEnabled;
    public static boolean fadeBackground;
    public static boolean dragActionsEnabled;
    public static boolean hideOutsideTap;
    public static boolean showFlipprOnLeft;

    public static int markerPosition;


}
