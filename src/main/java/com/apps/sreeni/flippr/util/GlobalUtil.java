/*
 * Static helpers for screen layout and app checks. getBubbleDisplayedWidth and getGlobalSpans feed
 * the grid math in DimensionUtils, which subtracts the visible bubble width from the screen width
 * and divides what is left by the row and column counts. Other helpers measure drawables, style a
 * string with a custom font, check for the pro package, prune stored widgets whose ids the system
 * no longer knows, check whether a service is running, and read the touch slop.
 */
package com.apps.sreeni.flippr.util;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewConfiguration;

import com.apps.sreeni.flippr.R;
import com.apps.sreeni.flippr.beans.WidgetItem;
import com.apps.sreeni.flippr.db.DBUtil;

import java.util.List;

public class GlobalUtil {

	private static double bubbleShownWidthPercentage = 0.2;

	public static int getBubbleDisplayedWidth(Context context) {
		Dims myBubbleDims = getBubbleDims(context);
		// Dividing by 100.0 keeps the percentage fractional. For a 120 px bubble and a setting of
		// 25 the result is ceil(120 * 0.25) = 30 px, and ceil rounds any partial pixel up.
		double percentShown = PreferenceHelper.getMarkerSize(context)/100.0;
		return (int) Math.ceil(myBubbleDims.width * percentShown);
	}

	public static Dims getBubbleDims(Context context) {
		// getIntrinsicWidth returns pixels already scaled for the screen density, so the result
		// differs between devices; it is -1 for drawables with no intrinsic size.
		Drawable myDraw = context.getResources().getDrawable(R.drawable.bubble);
		return new Dims(myDraw.getIntrinsicWidth(), myDraw.getIntrinsicHeight());
	}

	public static Dims getAppIconDims(Context context) {
		Drawable myDraw = context.getResources().getDrawable(R.drawable.ic_launcher);
		return new Dims(myDraw.getIntrinsicWidth(), myDraw.getIntrinsicHeight());
	}

	public static Dims getGlobalSpans(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The defaults apply only when nothing is stored. Only colspan and rowspan are set; width
		// and height stay 0.
		int colspan = sharedPrefs.getInt(Constants.FLIPPR_PREF_COL_SPAN, 5);
		int rowspan = sharedPrefs.getInt(Constants.FLIPPR_PREF_ROW_SPAN, 6);
		Dims dims = new Dims();
		dims.colspan = colspan;
		dims.rowspan = rowspan;
		return dims;
	}

	// Applies the custom font to the whole text
	public static SpannableString getSpannableString(Context context, String myString) {
		SpannableString s = new SpannableString(myString);
		// The span covers the whole string, from 0 to its length. EXCLUSIVE_EXCLUSIVE keeps text
		// later inserted at either edge unstyled.
		s.setSpan(new TypefaceSpan(context, "Giorgio.ttf"), 0, s.length(),
	        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return s;
	}

	public static boolean isProInstalled(Context context) {
		PackageManager myManager = context.getPackageManager();
		// Being installed is not enough: the package named by R.string.pro_package must be signed
		// with the same certificate as this app. A missing package returns an unknown-package
		// code, so the result is false.
		return myManager.checkSignatures(context.getPackageName(), context.getString(R.string.pro_package)) == PackageManager.SIGNATURE_MATCH;
	}

	private static boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			// For a package that is not installed, getPackageInfo throws NameNotFoundException,
			// and that exception stands for the false answer.
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Removes invalid widgets from the DB;
	 * looks up all widget IDs in the DB and checks each individual Widget ID to see if it's still valid
	 * 
	 * @param context
	 * @return true if at least one widget was removed
	 */
	public static boolean removeInvalidWidgets(Context context) {
		boolean isRemoved = false;
		// A null or empty list means there is nothing to check, and the method returns false.
		List<WidgetItem> myItems = DBUtil.getAllWidgets(context);
		if (myItems != null && !myItems.isEmpty()) {
			AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
			for (WidgetItem myWidget: myItems) {
				// getAppWidgetInfo returns null for an id that no provider is bound to. Such rows
				// are deleted from the DB one at a time, while the list already loaded is left
				// unchanged.
				AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(myWidget.getId());
				if (appWidgetInfo == null) {
					DBUtil.deleteWidget(context, myWidget);
					// The flag is only ever set to true, so one deletion is enough for the method
					// to return true.
					isRemoved = true;
				}
			}
		}
		return isRemoved;
	}

	/**
	 * 
	 * @param context - Context
	 * @param classy: Service class
	 * @return true if a service of the given class is running
	 */
	public static boolean isMyServiceRunning(Context context, Class<?> classy) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Services are matched by fully qualified class name, and MAX_VALUE asks for every entry.
		// On newer Android versions the list holds only the caller's own services.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (classy.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static int getTouchSlop(Context context) {
		ViewConfiguration vc = ViewConfiguration.get(context);
		// The scaled slop is already adjusted for screen density: it is the distance in pixels a
		// touch may move before it counts as a scroll.
		int touchSlop = vc.getScaledTouchSlop(); 
		return touchSlop;
	}
}
