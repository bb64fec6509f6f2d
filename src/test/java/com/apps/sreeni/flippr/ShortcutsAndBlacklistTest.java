/*
 * Two Robolectric tests drive the app's screens through their views, menus and dialogs, then check
 * the toasts and what DBUtil reads back. The first test adds two shortcuts to a new group. It
 * checks the stored title, intent URI and icon size, then reorders the shortcuts by dragging and
 * deletes one after confirming. The second test registers a fake launcher app with the shadow
 * package manager and blacklists it through the picker dialog on the blacklist screen. It then
 * removes the app from the blacklist through its row menu.
 */
package com.apps.sreeni.flippr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.sreeni.flippr.beans.ShortcutItem;
import com.apps.sreeni.flippr.db.DBUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A group's shortcuts, and the blacklist screen. */
public class ShortcutsAndBlacklistTest extends AppTestBase {

	@Test
	public void pickedShortcutsAreSavedWithTitleIntentAndIconThenReorderedAndDeleted() {
		WidgetGroupsActivity groups = launch();
		addGroup(groups, 1, "Tools");
		ShortcutListActivity shortcuts = openGroup(groups, 0, ShortcutListActivity.class).get();
		Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123"));
		addShortcut(shortcuts, "Dial", dial);
		addShortcut(shortcuts, "Map", new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0")));

		assertEquals("Shortcut added", ShadowToast.getTextOfLatestToast());
		List<ShortcutItem> saved = DBUtil.getAllShortcutsForGroup(shortcuts, 1);
		assertEquals(2, saved.size());
		assertEquals("Dial", saved.get(0).getTitle());
		// The intent is compared as its toUri(0) string, so the stored form must match that exact
		// encoding with no flags.
		assertEquals(dial.toUri(0), saved.get(0).getUri());
		// The 96 pixel icon is stored as a thumbnail of the app icon's size.
		assertEquals(48, saved.get(0).getIcon().getIntrinsicWidth());
		ListView list = (ListView) shortcuts.findViewById(R.id.shortcut_list_list_view);
		// The row is built fresh from the adapter with no recycled view, so this checks the
		// adapter's data and that rows are listed in the order they were added.
		assertEquals("Dial", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.widget_list_item_name)).getText().toString());

		// Dragging the first row onto the second swaps them, and the new order must reach the
		// database, not just the list.
		dragRow(list, 0, 1);
		assertEquals("Map", DBUtil.getAllShortcutsForGroup(shortcuts, 1).get(0).getTitle());

		// Row 0 is now Map, so deleting it and confirming leaves only Dial.
		clickRowMenu(list, 0, R.id.widget_list_item_overflow, R.id.overflow_delete);
		clickPositive(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Shortcut removed", ShadowToast.getTextOfLatestToast());
		saved = DBUtil.getAllShortcutsForGroup(shortcuts, 1);
		assertEquals(1, saved.size());
		assertEquals("Dial", saved.get(0).getTitle());
	}

	@Test
	public void anInstalledAppIsBlacklistedFromThePickerAndRemovedFromItsRow() throws Exception {
		ComponentName mail = installLauncherApp("com.example.mail", "Mail");
		WidgetGroupsActivity groups = launch();
		shadowOf(groups).clickMenuItem(R.id.action_blacklist);
		// The menu item only records a started intent, so the blacklist screen is built from that
		// intent and taken through its full lifecycle by hand.
		BlacklistActivity blacklist = Robolectric.buildActivity(BlacklistActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();

		shadowOf(blacklist).clickMenuItem(R.id.action_add_blacklist);
		// The add action opens a dialog whose content view is the list of launchable apps.
		ListView apps = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The list's order is not fixed here, so every row is scanned by title and the one reading
		// Mail is clicked; if none matches, nothing is clicked and the toast check fails.
		for (int i = 0; i < apps.getCount(); i++) {
			if (((TextView) apps.getAdapter().getView(i, null, apps).findViewById(R.id.apptitle)).getText().toString().equals("Mail")) {
				shadowOf(apps).performItemClick(i);
			}
		}
		assertEquals("App blacklisted", ShadowToast.getTextOfLatestToast());
		// The blacklist holds the package name, not the full component.
		assertEquals(mail.getPackageName(), DBUtil.getBlacklist(blacklist).get(0));
		ListView list = (ListView) blacklist.findViewById(R.id.blacklist_list_list_view);
		assertEquals("com.example.mail", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.widget_list_item_summary)).getText().toString());

		// No confirmation dialog is clicked here, so removal from the blacklist takes effect
		// straight from the row menu.
		clickRowMenu(list, 0, R.id.widget_list_item_overflow, R.id.overflow_delete);
		assertEquals("App removed from blacklist", ShadowToast.getTextOfLatestToast());
		// An empty blacklist reads back as null rather than an empty list.
		assertNull(DBUtil.getBlacklist(blacklist));
		assertEquals(0, list.getAdapter().getCount());
	}

	/** An app with a launcher entry, installed on the device. */
	private ComponentName installLauncherApp(String packageName, String label) throws Exception {
		// The label is set as a non-localized string so the picker can show it without a resource.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		// The package alone is not enough: the app also needs an activity carrying a MAIN and
		// LAUNCHER filter to count as launchable.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		return main;
	}
}
