/*
 * Holds the shared ids and string keys: the app widget host id, the keys under which user settings
 * are stored, and the two Bundle argument keys that carry a dialog's title and message. Every use
 * goes through the string value, so these values must match both the stored data and any other
 * code or resources that name the same keys.
 */
package com.apps.sreeni.flippr.util;

public class Constants {

	//The ID for the App Widget host
	public static final int APPWIDGET_HOST_ID = 1026;

	/**
	 * Each string is the stored key. Changing one means settings already saved under the old value
	 * are no longer read back.
	 */
	public static final String FLIPPR_PREF_ENABLE_ANIM = "flippr_pref_enable_anim";

	public static final String FLIPPR_PREF_SWIPE_ACTION = "flippr_pref_swipe_action";

	public static final String FLIPPR_PREF_WIDGET_ANIM = "flippr_pref_widget_anim";

	public static final String FLIPPR_PREF_SWITCHER_ANIM = "flippr_pref_switcher_anim";

	public static final String FLIPPR_PREF_SHOW_ALL_SHORTCUTS = "flippr_pref_show_all_shortcuts";

	public static final String FLIPPR_PREF_HAPTIC = "flippr_pref_haptic";

	public static final String FLIPPR_PREF_SPEECH = "flippr_pref_speech";

	public static final String FLIPPR_PREF_FADE_BACKGROUND = "flippr_pref_fade_background";

	/**
	 * The value ends in fade_transparency without "background", unlike the constant's name.
	 */
	public static final String FLIPPR_PREF_FADE_BACKGROUND_TRANSPARENCY = "flippr_pref_fade_transparency";

	public static final String FLIPPR_PREF_FADE_BACKGROUND_COLOR = "flippr_pref_fade_background_color";

	public static final String FLIPPR_PREF_INVISIBLE = "flippr_pref_invisible";

	public static final String FLIPPR_PREF_DRAG_DROP = "flippr_pref_drag_drop";

	public static final String FLIPPR_PREF_HIDE_ON_INTERACTION = "flippr_pref_hide_on_interaction";

	public static final String FLIPPR_PREF_HIDE_OUTSIDE = "flippr_pref_hide_on_outside";

	public static final String FLIPPR_PREF_BORDER = "flippr_pref_border";

	/**
	 * The constant says SWITCHER but the stored key is show_name; search by value when matching it
	 * elsewhere.
	 */
	public static final String FLIPPR_PREF_SWITCHER = "flippr_pref_show_name";

	/**
	 * Stored under a marker_alpha key even though the constant says BUBBLE; bubble and marker keys
	 * are mixed here.
	 */
	public static final String FLIPPR_PREF_BUBBLE_ALPHA = "flippr_pref_marker_alpha";

	public static final String FLIPPR_BUBBLE_COLOR = "flippr_pref_bubble_color";

	/**
	 * GlobalUtil.getGlobalSpans reads the row and column spans with getInt, defaulting to 6 rows
	 * and 5 columns. A non-int value stored under either key makes getInt throw
	 * ClassCastException.
	 */
	public static final String FLIPPR_PREF_ROW_SPAN = "flippr_pref_rowspan";

	public static final String FLIPPR_PREF_COL_SPAN = "flippr_pref_colspan";

	public static final String FLIPPR_PREF_AUTO_RESTART = "flippr_pref_auto_restart";

	public static final String FLIPPR_PREF_AUTO_RESTART_INTERVAL = "flippr_pref_auto_restart_timeout";

	public static final String FLIPPR_PREF_ANIM_SCREEN = "flippr_pref_anim_screen";

	public static final String FLIPPR_PREF_MARKER_SIDE = "flippr_pref_markerside";

	/**
	 * GlobalUtil.getBubbleDisplayedWidth treats the marker size that PreferenceHelper returns as a
	 * percentage of the bubble drawable's width.
	 */
	public static final String FLIPPR_PREF_MARKER_SIZE = "flippr_pref_markersize";

	public static final String FLIPPR_PREF_MARKER_POS = "flippr_pref_markerposition";

	public static final String FLIPPR_PREF_UPGRADE = "flippr_pref_upgrade_pro";

	public static final String FLIPPR_PREF_LICENSES = "flippr_pref_licenses";

	public static final String FLIPPR_BUBBLE_GROUP_MARKERS = "flippr_pref_show_markers_group";

	public static final String FLIPPR_PREF_START_ON_BOOT = "flippr_pref_start_on_boot";

	public static final String FLIPPR_PREF_ONGOING_NOTIFICATION = "flippr_pref_ongoing_notification";

	public static final String FLIPPR_PREF_SHOW_MARKERS = "flippr_pref_show_markers";

	public static final String FLIPPR_PREF_DRAG_ACTIONS = "flippr_pref_drag_actions";

	public static final String FLIPPR_PREF_HIDE_BACK_BUTTON = "flippr_pref_hide_back_key";

	/**
	 * DialogHelper puts the title and message into the dialog fragment's argument Bundle under
	 * these two keys.
	 */
	public static final String DIALOG_TITLE = "DIALOG_TITLE";

	public static final String DIALOG_MESSAGE = "DIALOG_MESSAGE";
	
}
