package com.apps.sreeni.flippr.util.apprate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The rate dialog's own preferences, kept apart from the app's settings so that clearing them
 * touches nothing else.
 */
public class PreferenceUtils {

    private static final String PREF_FILE_NAME = "flippr_app_rate";
    private static final String PREF_KEY_IS_AGREE_SHOW_DIALOG = "PREF_KEY_IS_AGREE_SHOW_DIALOG";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True until the user has rated or sent feedback.
     */
    public static boolean isAgreeShowDialog(Context context) {
        // The default is true, so a fresh install shows the dialog.
        return getPreferences(context).getBoolean(PREF_KEY_IS_AGREE_SHOW_DIALOG, true);
    }

    public static void setAgreeShowDialog(Context context, boolean isAgree) {
        // commit writes before it returns.
        getPreferences(context).edit().putBoolean(PREF_KEY_IS_AGREE_SHOW_DIALOG, isAgree).commit();
    }

    public static void clearSharedPreferences(Context context) {
        // This also puts isAgreeShowDialog back to its default of true.
        getPreferences(context).edit().clear().commit();
    }
}
