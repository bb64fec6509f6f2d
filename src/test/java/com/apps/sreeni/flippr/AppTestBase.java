package com.apps.sreeni.flippr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.boombuler.system.appwidgetpicker.AppWidgetPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: they drive the app through its own screens and the host's state, the way
 * a user and Android would. Not a test itself.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app;
	/**
	 * JUnit makes a new instance per test, so ids start again at 0 each test and the first widget
	 * gets 1.
	 */
	protected int lastWidgetId;
	/**
	 * Destroyed in stopServices, so no service outlives its test.
	 */
	private final List<ServiceController<FlipprService>> services = new ArrayList<ServiceController<FlipprService>>();

	@Before
	public void setUpHost() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The support library keeps its broadcast manager in a static, which outlives a test's
		// application: each test starts with a new one.
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Lets the app's bind request succeed without the permission screen.
		shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true);
	}

	@After
	public void stopServices() {
		for (ServiceController<FlipprService> service : services) {
			service.destroy();
		}
	}

	protected static void idle(long millis) {
		// Runs the main-looper tasks that fall due within millis and moves the clock on; tasks due
		// later stay queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected WidgetGroupsActivity launch() {
		Intent launchIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(WidgetGroupsActivity.class, launchIntent).setup().get();
	}

	/** Creates and starts FlipprService as Android would for the intent the app started it with. */
	protected ServiceController<FlipprService> startService(Intent intent) {
		// Flags 0 and start id 1. The idle lets the work the service posts on start run.
		ServiceController<FlipprService> controller = Robolectric.buildService(FlipprService.class, intent).create().startCommand(0, 1);
		services.add(controller);
		idle(100);
		return controller;
	}

	protected ServiceController<FlipprService> startService() {
		return startService(new Intent(app, FlipprService.class));
	}

	/** Destroys the service, as Android does once it has stopped. */
	protected void destroyService(ServiceController<FlipprService> service) {
		// Removed first, so stopServices does not destroy it a second time.
		services.remove(service);
		service.destroy();
	}

	/** Adds a group through the menu, the type dialog and the name dialog. */
	protected void addGroup(WidgetGroupsActivity groups, int type, String name) {
		shadowOf(groups).clickMenuItem(R.id.action_add_group);
		// Shows the type dialog fragment now, so the latest dialog read next is the type dialog.
		groups.getFragmentManager().executePendingTransactions();
		// The item index is the group type: 0 for widgets, 1 for shortcuts.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(nameDialog).getView()).setText(name);
		clickPositive(nameDialog);
	}

	/** Presses the dialog's positive button; its listener runs on the main looper. */
	protected static void clickPositive(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
	}

	/** Clicks the row's view with the given id, as bound by the list's adapter. */
	protected static void clickInRow(ListView list, int position, int viewId) {
		// A fresh row from the adapter, not the one on screen, so this works before layout; the
		// click runs the listeners the adapter bound.
		list.getAdapter().getView(position, null, list).findViewById(viewId).performClick();
	}

	/** Picks an item of the popup menu that a row's overflow button opens. */
	protected static void clickRowMenu(ListView list, int position, int buttonId, int itemId) {
		clickInRow(list, position, buttonId);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The popup is never shown; its listener is called directly.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
	}

	/** Drags a row by its handle onto another row. */
	protected static void dragRow(ListView list, int from, int to) {
		// Lets layout run so the rows have positions. Both rows must be visible, or getChildAt
		// gives null.
		idle(100);
		View row = list.getChildAt(from - list.getFirstVisiblePosition());
		View handle = row.findViewById(R.id.list_item_drag_handle);
		// handle.getLeft is relative to its parent, so this needs the handle to be a direct child
		// of the row.
		float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
		View target = list.getChildAt(to - list.getFirstVisiblePosition());
		float targetY = target.getTop() + target.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, x, row.getTop() + row.getHeight() / 2f);
		touch(list, MotionEvent.ACTION_MOVE, x, targetY);
		// The MOVE and UP land on the target row, so the list reports onDrop(from, to).
		touch(list, MotionEvent.ACTION_UP, x, targetY);
	}

	/** Opens a group's widgets or shortcuts through its configure button. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> ActivityController<T> openGroup(WidgetGroupsActivity groups, int position, Class<T> screen) {
		clickInRow((ListView) groups.findViewById(R.id.widget_group_list_view), position, R.id.widget_group_list_item_configure);
		// The configure click starts the screen for a result; the screen is built from that
		// intent.
		return Robolectric.buildActivity(screen, shadowOf(groups).getNextStartedActivityForResult().intent).setup();
	}

	/** Hands the finished screen's result back to the screen that started it. */
	protected static void returnResult(Activity parent, Activity child) {
		// The parent matches the result to its request by the child's intent.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** A widget provider installed on the device. */
	protected AppWidgetProviderInfo installProvider(String label) {
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		// A made-up package with no app behind it; the picker lists it by its label.
		info.provider = new ComponentName("com.example.widgets", "com.example.widgets." + label);
		info.label = label;
		info.minWidth = 100;
		info.minHeight = 100;
		info.providerInfo = new ActivityInfo();
		info.providerInfo.packageName = info.provider.getPackageName();
		info.providerInfo.name = info.provider.getClassName();
		info.providerInfo.applicationInfo = new ApplicationInfo();
		info.providerInfo.applicationInfo.packageName = info.provider.getPackageName();
		info.providerInfo.nonLocalizedLabel = label;
		shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(info);
		return info;
	}

	/** Adds a widget through '+', the widget picker (row of the given label) and its result. */
	protected void addWidget(WidgetListActivity widgets, String label) throws Exception {
		// Robolectric's host hands out the id it is told to: the next one, as Android would.
		Field host = WidgetListActivity.class.getDeclaredField("mAppWidgetHost");
		host.setAccessible(true);
		((ShadowAppWidgetHost) Shadow.extract(host.get(widgets))).setAppWidgetIdToAllocate(++lastWidgetId);
		shadowOf(widgets).clickMenuItem(R.id.action_add_widget);
		ShadowActivity.IntentForResult pick = shadowOf(widgets).getNextStartedActivityForResult();
		AppWidgetPickerActivity picker = Robolectric.buildActivity(AppWidgetPickerActivity.class, pick.intent).setup().get();
		ListView providers = picker.getListView();
		// With no matching label nothing is clicked, and the picker hands back its unset result,
		// RESULT_CANCELED. Every matching row is clicked.
		for (int i = 0; i < providers.getCount(); i++) {
			if (label.equals(providers.getItemAtPosition(i))) {
				shadowOf(providers).performItemClick(i);
			}
		}
		shadowOf(widgets).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle(10);
	}

	/** '+', the system's pick of a shortcut-making activity, then that activity's shortcut. */
	protected static void addShortcut(ShortcutListActivity shortcuts, String title, Intent launch) {
		shadowOf(shortcuts).clickMenuItem(R.id.action_add_shortcut);
		ShadowActivity.IntentForResult pick = shadowOf(shortcuts).getNextStartedActivityForResult();
		// The first request must be the system pick of a shortcut-making activity.
		assertEquals(Intent.ACTION_CREATE_SHORTCUT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		Intent maker = new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(new ComponentName("com.example.maker", "com.example.maker.Make"));
		// Returning the maker with RESULT_OK makes the app start that activity for the shortcut
		// itself.
		shadowOf(shortcuts).receiveResult(pick.intent, Activity.RESULT_OK, maker);

		ShadowActivity.IntentForResult create = shadowOf(shortcuts).getNextStartedActivityForResult();
		assertEquals(maker.getComponent(), create.intent.getComponent());
		Intent shortcut = new Intent();
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		// 96x96 is larger than the usual icon size, so the app may scale it down.
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
		shadowOf(shortcuts).receiveResult(create.intent, Activity.RESULT_OK, shortcut);
	}

	/** The app's overlay windows, newest last. */
	protected List<View> overlayViews() {
		WindowManager windowManager = (WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T overlay(Class<T> type) {
		for (View view : overlayViews()) {
			// Matches the exact class only, not subclasses. Gives the first match in window order,
			// or null when there is none.
			if (view.getClass() == type) {
				return (T) view;
			}
		}
		return null;
	}

	/** Forgets the activities started so far, so that the next one read is new. */
	protected void clearStartedActivities() {
		// The loop body is empty on purpose; each call removes one started activity.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	/** Sets one of the user's preferences, as the settings would. */
	protected void setPreference(String key, Object value) {
		android.content.SharedPreferences.Editor editor = android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit();
		// Only Boolean and String work; any other value throws ClassCastException.
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, (String) value);
		}
		editor.commit();
	}

	protected static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// Recycled after dispatch, so a view must not keep the event.
		event.recycle();
	}
}
