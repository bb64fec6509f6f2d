/*
 * Static accessors over the default SharedPreferences of the given Context, used to read and write
 * the app's settings. Each reader supplies its own default for an unset key, and each setter
 * writes with commit(), which saves synchronously before returning. The three help flags are
 * stored inverted, as "dismissed", so an unset key means the help is shown. Animation and swipe
 * settings are kept as numeric strings and parsed on every read. Transparency settings are kept as
 * whole percentages and returned as fractions.
 */
package com.apps.sreeni.flippr.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.apps.sreeni.flippr.R;

public class PreferenceHelper {

    /**
     * Values returned by getSwipeAction; its default string "1" parses to SWIPE_ACTION_HIDE.
     */
    public static final int SWIPE_ACTION_HIDE = 1;
    public static final int SWIPE_ACTION_SWITCH_WIDGET = 2;

    /**
     * Keys for flags that this class both writes and reads; settings below use literal keys
     * instead.
     */
    private static String PREF_NAME_WIDGET_GROUP_HELP_DISMISSED = "PREF_NAME_WIDGET_GROUP_HELP_DISMISSED";
    private static String PREF_NAME_WIDGET_LIST_HELP_DISMISSED = "PREF_NAME_WIDGET_LIST_HELP_DISMISSED";
    private static String PREF_NAME_BLACK_LIST_HELP_DISMISSED = "PREF_NAME_BLACK_LIST_HELP_DISMISSED";
    private static String PREF_NAME_STOPPED_MANUALLY = "PREF_NAME_STOPPED_MANUALLY";
    private static String PREF_NAME_WALKTHROUGH_IN_PROGRESS = "PREF_NAME_WALKTHROUGH_IN_PROGRESS";
    private static String PREF_NAME_FIRST_LAUNCH = "PREF_NAME_FIRST_LAUNCH";

    /**
     * Negates the stored dismissed flag, so a fresh install with no key reads false and returns
     * true.
     */
    public static boolean isShowWidgetGroupHelp(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return !sp.getBoolean(PREF_NAME_WIDGET_GROUP_HELP_DISMISSED, false);
    }

    public static boolean isShowWidgetListHelp(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return !sp.getBoolean(PREF_NAME_WIDGET_LIST_HELP_DISMISSED, false);
    }

    public static boolean isShowBlackListHelp(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return !sp.getBoolean(PREF_NAME_BLACK_LIST_HELP_DISMISSED, false);
    }

    /**
     * Stores the negation of isShow so that it round-trips with isShowWidgetGroupHelp: passing
     * false writes dismissed=true, and the getter then returns false.
     */
    public static void setShowWidgetGroupHelp(Context context, boolean isShow) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(PREF_NAME_WIDGET_GROUP_HELP_DISMISSED, !isShow).commit();
    }

    public static void setShowWidgetListHelp(Context context, boolean isShow) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(PREF_NAME_WIDGET_LIST_HELP_DISMISSED, !isShow).commit();
    }

    public static void setShowBlackListHelp(Context context, boolean isShow) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(PREF_NAME_BLACK_LIST_HELP_DISMISSED, !isShow).commit();
    }

    /**
     * Falls back to 50 when no position has been saved through setMarkerPosition.
     */
    public static int getMarkerPosition(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("flippr_pref_markerposition", 50);
    }

    public static void setMarkerPosition(Context context, int pos) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt("flippr_pref_markerposition", pos).commit();
    }

    /**
     * Unlike the marker position, this class has no setter for the size.
     */
    public static int getMarkerSize(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("flippr_pref_markersize", 20);
    }

    /**
     * The side is stored as a string; only "1" means left, so "2" as written by setMarkerSide
     * returns false. An unset key defaults to "1", which is left.
     */
    public static boolean isShowFlipprOnLeft(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("flippr_pref_markerside", "1").equals("1");
    }

    public static boolean isHideOnBackButton(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("flippr_pref_hide_back_key", false);
    }


    /**
     * Writes the same "1"/"2" strings that isShowFlipprOnLeft compares against.
     */
    public static void setMarkerSide(Context context, boolean isLeft) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString("flippr_pref_markerside", isLeft ? "1" : "2").commit();
    }



    public static boolean isHapticFeedbackEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("flippr_pref_haptic", true);
    }

    public static boolean isShowSpeech(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("flippr_pref_speech", true);
    }

    public static boolean isShowSwitcher(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("flippr_pref_show_name", false);
    }

    public static boolean isAnimationEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("flippr_pref_enable_anim", true);
    }

    public static boolean isFadeBackground(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("flippr_pref_fade_background", false);
    }

    /**
     * Parses the stored string as an int and maps 1 to 7 to an in/out animation pair, with isIn
     * choosing which half. Any other number takes the default branch, the push-up pair. The unset
     * default "6" yields slide_in_left or slide_out_right. A non-numeric string makes
     * Integer.valueOf throw NumberFormatException.
     */
    public static int getWidgetAnimation(Context context, boolean isIn) {
        int anim = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("flippr_pref_widget_anim", "6"));
        switch (anim) {
            case 1: {
                return isIn ? R.anim.push_up_in : R.anim.push_up_out;
            }
            case 2: {
                return isIn ? R.anim.push_down_in : R.anim.push_down_out;

            }
            case 3: {
                return isIn ? R.anim.vert_flip_in : R.anim.vert_flip_out;

            }
            case 4: {
                return isIn ? R.anim.horiz_flip_in : R.anim.horiz_flip_out;

            }
            case 5: {
                return isIn ? R.anim.fade_in : R.anim.fade_out;

            }
            case 6: {
                return isIn ? R.anim.slide_in_left : R.anim.slide_out_right;

            }
            case 7: {
                return isIn ? R.anim.grow_fade_in : R.anim.shrink_fade_out;

            }
            default: {
                return isIn ? R.anim.push_up_in : R.anim.push_up_out;

            }
        }
    }

    /**
     * Uses the same mapping as getWidgetAnimation but with a default of "1", so an unset key and
     * an unknown number both resolve to the push-up pair.
     */
    public static int getSwitcherAnimation(Context context, boolean isIn) {
        int anim = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("flippr_pref_switcher_anim", "1"));
        switch (anim) {
            case 1: {
                return isIn ? R.anim.push_up_in : R.anim.push_up_out;
            }
            case 2: {
                return isIn ? R.anim.push_down_in : R.anim.push_down_out;

            }
            case 3: {
                return isIn ? R.anim.vert_flip_in : R.anim.vert_flip_out;

            }
            case 4: {
                return isIn ? R.anim.horiz_flip_in : R.anim.horiz_flip_out;

            }
            case 5: {
                return isIn ? R.anim.fade_in : R.anim.fade_out;

            }
            case 6: {
                return isIn ? R.anim.slide_in_left : R.anim.slide_out_right;

            }
            case 7: {
                return isIn ? R.anim.grow_fade_in : R.anim.shrink_fade_out;

            }
            default: {
                return isIn ? R.anim.push_up_in : R.anim.push_up_out;

            }
        }
    }

    /**
     * Reads false until setWalkthrough stores a value.
     */
    public static boolean isWalkthrough(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PREF_NAME_WALKTHROUGH_IN_PROGRESS, false);
    }

    public static void setWalkthrough(Context context, boolean isWalkthrough) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(PREF_NAME_WALKTHROUGH_IN_PROGRESS, isWalkthrough).commit();
    }

    /**
     * Reads true until setFirstLaunch stores a value, so only a saved false ends the first-launch
     * state.
     */
    public static boolean isFirstLaunch(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PREF_NAME_FIRST_LAUNCH, true);
    }

    public static void setFirstLaunch(Context context, boolean isWalkthrough) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(PREF_NAME_FIRST_LAUNCH, isWalkthrough).commit();
    }

    public static boolean isShowMarkers(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("flippr_pref_show_markers", true);
    }

    public static boolean isShowGroupMarkers(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("flippr_pref_show_markers_group", false);
    }

    public static boolean isStartOnBoot(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("flippr_pref_start_on_boot", true);
    }

    public static boolean isOngoingNotification(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("flippr_pref_ongoing_notification", true);
    }

    public static boolean isHideOnInteraction(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("flippr_pref_hide_on_interaction", false);

    }

    public static boolean isHideOutsideTap(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("flippr_pref_hide_on_outside", true);
    }

    public static boolean isShowAllShortcuts(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("flippr_pref_show_all_shortcuts", true);
    }

    public static boolean isDragBubbleEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("flippr_pref_drag_drop", true);
    }



    /**
     * Writes the key that isHideOnInteraction reads, whose default there is false.
     */
    public static void setHideOnInteraction(Context context, boolean isHide) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean("flippr_pref_hide_on_interaction", isHide).commit();
    }

    /**
     * The alpha is saved as a percentage and defaults to 80. Casting to float before dividing
     * gives 0.8f, whereas integer division 80 / 100 would give 0.
     */
    public static float getMarkerTransparency(Context context) {
        int value = PreferenceManager.getDefaultSharedPreferences(context).getInt("flippr_pref_marker_alpha", 80);
        return (float) value / 100;
    }

    /**
     * Applies the same percentage-to-fraction conversion as getMarkerTransparency, so the default
     * 80 becomes 0.8f.
     */
    public static float getFadeBackTransparency(Context context) {
        int value = PreferenceManager.getDefaultSharedPreferences(context).getInt("flippr_pref_fade_transparency", 80);
        return (float) value / 100;
    }

    /**
     * When no color is saved, the default comes from the bubble_inner color resource. It is
     * resolved on each call.
     */
    public static int getBubbleColor(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt("flippr_pref_bubble_color", context.getResources().getColor(R.color.bubble_inner));
    }

    /**
     * When no color is saved, the default comes from the fade_color resource.
     */
    public static int getFadeBackColor(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt("flippr_pref_fade_background_color", context.getResources().getColor(R.color.fade_color));
    }

    public static boolean isInvisibleTrigger(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("flippr_pref_invisible", false);
    }

    public static boolean isDragActionEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("flippr_pref_drag_actions", true);
    }
    /**
     * Parses the stored numeric string. Unset gives 1, which is SWIPE_ACTION_HIDE, and "2" gives
     * SWIPE_ACTION_SWITCH_WIDGET. A non-numeric value throws NumberFormatException.
     */
    public static int getSwipeAction(Context context) {
        return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("flippr_pref_swipe_action","1"));
    }
}
