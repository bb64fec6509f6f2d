/*
 * Checks the database layer against hand-written older schemas and raw stored rows. Each test
 * writes tables straight through SQLiteDatabase at the helper's file path, then calls DBUtil.
 * Opening the database through FlipprDBSqlHelper runs the upgrade from the stored version, and the
 * rows must come back through the current bean types. Other tests read the stored text with a raw
 * query to pin down how a group's type is encoded in its name, and check how shortcut icons are
 * read back.
 */
package com.apps.sreeni.flippr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.apps.sreeni.flippr.beans.ShortcutItem;
import com.apps.sreeni.flippr.beans.WidgetGroup;
import com.apps.sreeni.flippr.beans.WidgetItem;
import com.apps.sreeni.flippr.customviews.FastBitmapDrawable;
import com.apps.sreeni.flippr.db.DBUtil;
import com.apps.sreeni.flippr.db.FlipprDBSqlHelper;

import org.junit.Test;

import java.util.List;

/** The database rules: schema upgrades, the group type encoding, icons. */
public class DatabaseTest extends AppTestBase {

	/** Writes a database as an older version of the app left it. */
	private SQLiteDatabase oldDatabase(int version, boolean withHideOnInteract) {
		// Same path the helper opens, so DBUtil's next call finds this file and upgrades it from
		// the version set below.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(FlipprDBSqlHelper.DATABASE_NAME), null);
		// Only these two tables are made, so the blacklist and shortcut inserts later succeed only
		// if the upgrade creates their tables.
		db.execSQL("create table FlipprGroup (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, position INTEGER, name TEXT)");
		db.execSQL("create table FlipprWidget (ID INTEGER, groupid INTEGER, rowspan INTEGER, colspan INTEGER, position INTEGER, border INTEGER"
				+ (withHideOnInteract ? ", hideoninteract TEXT)" : ")"));
		db.execSQL("insert into FlipprGroup (position, name) values (0, 'Home')");
		// Widget id 7 in group 1 (the first AUTOINCREMENT id) with rowspan 2, colspan 3, position
		// 0 and border 0.
		db.execSQL("insert into FlipprWidget values (7, 1, 2, 3, 0, 0" + (withHideOnInteract ? ", 'Y')" : ")"));
		// Stored as SQLite's user_version, which the helper compares with DATABASE_VERSION to
		// decide on an upgrade.
		db.setVersion(version);
		return db;
	}

	private void assertUpgradedKeepingRows(boolean hideOnInteract) {
		assertEquals("Home", DBUtil.getAllGroups(app).get(0).getName());
		WidgetItem widget = DBUtil.getAllWidgetsForGroup(app, 1).get(0);
		assertEquals(7, widget.getId());
		assertEquals(3, widget.getColSpan());
		assertEquals(hideOnInteract, widget.isHideOnInteraction());
		// SQLite inserts return -1 on failure, so this proves the blacklist table exists after the
		// upgrade.
		assertNotEquals(-1, DBUtil.addBlacklistItem(app, "com.example.mail"));
		ShortcutItem shortcut = new ShortcutItem();
		shortcut.setGroupId(1);
		shortcut.setTitle("Dial");
		assertNotEquals(-1, DBUtil.addShortcut(app, shortcut));
		// A fresh helper reads the version the upgrade left behind.
		FlipprDBSqlHelper helper = new FlipprDBSqlHelper(app);
		assertEquals(FlipprDBSqlHelper.DATABASE_VERSION, helper.getReadableDatabase().getVersion());
		helper.close();
	}

	@Test
	public void oldDatabasesAreBroughtToVersionFiveKeepingTheirRows() {
		oldDatabase(1, false).close();
		assertUpgradedKeepingRows(false);
	}

	@Test
	public void versionThreeAddsTheHideColumnOnlyWhenItIsMissing() {
		oldDatabase(2, false).close();
		assertUpgradedKeepingRows(false);

		// Deleted so the second run starts from an old file again, not the one just upgraded.
		app.deleteDatabase(FlipprDBSqlHelper.DATABASE_NAME);
		oldDatabase(2, true).close();
		assertUpgradedKeepingRows(true);
	}

	@Test
	public void shortcutGroupsAreStoredBetweenHashMarksAndReadBackByType() {
		WidgetGroup tools = new WidgetGroup(0, "Tools");
		tools.setType(1);
		DBUtil.addGroup(app, tools);
		DBUtil.addGroup(app, new WidgetGroup(0, "Home", 1));
		FlipprDBSqlHelper helper = new FlipprDBSqlHelper(app);
		// Read without DBUtil, so the stored name is seen before any decoding.
		Cursor names = helper.getReadableDatabase().rawQuery("select name from FlipprGroup order by position", null);
		names.moveToFirst();
		assertEquals("##Tools##", names.getString(0));
		names.moveToNext();
		assertEquals("Home", names.getString(0));
		names.close();
		helper.close();

		List<WidgetGroup> groups = DBUtil.getAllGroups(app);
		assertEquals("Tools", groups.get(0).getName());
		assertEquals(1, groups.get(0).getType());
		assertEquals("Home", groups.get(1).getName());
		assertEquals(0, groups.get(1).getType());

		// The rename goes through updateGroup, which must write the markers again, or the group
		// would read back as type 0.
		groups.get(0).setName("Apps");
		DBUtil.updateGroup(app, groups.get(0));
		assertEquals(1, DBUtil.getAllGroups(app).get(0).getType());
		assertEquals("Apps", DBUtil.getAllGroups(app).get(0).getName());
	}

	@Test
	public void shortcutIconsComeBackAsTheirBitmapOrTheDefaultIcon() {
		Bitmap red = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		addShortcut("Red", new FastBitmapDrawable(red));
		addShortcut("Plain", null);

		List<ShortcutItem> shortcuts = DBUtil.getAllShortcutsForGroup(app, 1);
		Bitmap stored = ((FastBitmapDrawable) shortcuts.get(0).getIcon()).getBitmap();
		assertEquals(30, stored.getWidth());
		assertEquals(20, stored.getHeight());
		assertEquals(Color.RED, stored.getPixel(5, 5));
		assertFalse(shortcuts.get(1).getIcon() instanceof FastBitmapDrawable);
		assertTrue(shortcuts.get(1).getIcon().getIntrinsicWidth() > 0);
		// Group 2 has no shortcuts, and the result is expected to be null, not an empty list.
		assertNull(DBUtil.getAllShortcutsForGroup(app, 2));
	}

	private void addShortcut(String title, FastBitmapDrawable icon) {
		ShortcutItem shortcut = new ShortcutItem();
		shortcut.setGroupId(1);
		shortcut.setTitle(title);
		shortcut.setIcon(icon);
		// Positions fix the read order: Red at index 0, Plain at 1.
		shortcut.setPosition(title.equals("Red") ? 0 : 1);
		DBUtil.addShortcut(app, shortcut);
	}
}
