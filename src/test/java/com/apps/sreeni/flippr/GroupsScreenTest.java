/*
 * Drives the groups screen through the inherited helpers and checks what the list, toasts and
 * overlay show, and also what DBUtil and PreferenceHelper hold afterwards. Each test launches
 * WidgetGroupsActivity afresh and builds groups with addGroup, whose second argument is the group
 * type: 0 makes a widget group and 1 a shortcut group, as the summaries "1 widgets" and "0
 * shortcuts" show. The tests then act through the menu, the row overflow menus, dialogs or raw
 * touches. Tests that check speech start FlipprService from the intent the activity queued, then
 * idle the looper so the delayed message can appear.
 */
package com.apps.sreeni.flippr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.sreeni.flippr.beans.WidgetGroup;
import com.apps.sreeni.flippr.customviews.SpeechBubble;
import com.apps.sreeni.flippr.db.DBUtil;
import com.apps.sreeni.flippr.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Start, the groups list, adding, renaming, deleting and reordering groups. */
public class GroupsScreenTest extends AppTestBase {

	@Test
	public void firstStartTurnsTheWalkthroughOnAndTheServiceGreets() {
		// The first launch has already cleared the first-launch flag and switched the walkthrough
		// on, before any service runs.
		WidgetGroupsActivity groups = launch();
		assertFalse(PreferenceHelper.isFirstLaunch(groups));
		assertTrue(PreferenceHelper.isWalkthrough(groups));
		// The activity only queues the service intent, so the service is created here from that
		// intent; without this step no overlay exists to speak.
		startService(shadowOf(groups).getNextStartedService());
		// The greeting is posted with a delay, so the looper must run before the bubble is read.
		idle(600);
		SpeechBubble speech = overlay(SpeechBubble.class);
		assertEquals(View.VISIBLE, speech.getVisibility());
		assertEquals("Hi, I'm Flippr!", speech.getText().toString());
	}

	@Test
	public void listShowsEachGroupWithItsCountAndTheHelpCanBeDismissed() throws Exception {
		WidgetGroupsActivity groups = launch();
		// The empty view is visible only while there are no groups, and it is checked again at the
		// end once two rows exist.
		assertEquals(View.VISIBLE, groups.findViewById(android.R.id.empty).getVisibility());
		addGroup(groups, 0, "Home");
		addGroup(groups, 1, "Tools");
		WidgetListActivity widgets = openGroup(groups, 0, WidgetListActivity.class).get();
		// The provider is installed before addWidget so that the widget screen has a Clock to add.
		installProvider("Clock");
		addWidget(widgets, "Clock");
		// The result is handed back to the groups screen before its rows are read, so that Home's
		// count reflects the widget just added.
		returnResult(groups, widgets);

		ListView list = (ListView) groups.findViewById(R.id.widget_group_list_view);
		assertEquals(2, list.getAdapter().getCount());
		View home = list.getAdapter().getView(0, null, list);
		assertEquals("Home", ((TextView) home.findViewById(R.id.widget_group_list_item_name)).getText().toString());
		// Home is type 0, so its summary counts widgets. Tools is type 1, so its summary counts
		// shortcuts, here 0.
		assertEquals("1 widgets", ((TextView) home.findViewById(R.id.widget_group_list_item_summary)).getText().toString());
		View tools = list.getAdapter().getView(1, null, list);
		assertEquals("0 shortcuts", ((TextView) tools.findViewById(R.id.widget_group_list_item_summary)).getText().toString());
		assertEquals(View.GONE, groups.findViewById(android.R.id.empty).getVisibility());

		groups.findViewById(R.id.widget_group_dismiss_help).performClick();
		assertEquals(View.GONE, groups.findViewById(R.id.widget_group_help_layout).getVisibility());
		// A second launch also starts with the help hidden, so the dismissal is stored and not
		// held only by the first activity's view.
		assertEquals(View.GONE, launch().findViewById(R.id.widget_group_help_layout).getVisibility());
	}

	@Test
	public void addingAGroupSavesItAndTakesTheWalkthroughToStepTwo() {
		WidgetGroupsActivity groups = launch();
		// The service runs before the group is added so that the walkthrough can move on to its
		// next message.
		startService(shadowOf(groups).getNextStartedService());
		addGroup(groups, 1, "Tools");

		assertEquals("Group added", ShadowToast.getTextOfLatestToast());
		List<WidgetGroup> saved = DBUtil.getAllGroups(groups);
		assertEquals(1, saved.size());
		assertEquals("Tools", saved.get(0).getName());
		// The stored type is the addGroup argument unchanged, here 1.
		assertEquals(1, saved.get(0).getType());
		assertEquals(1, ((ListView) groups.findViewById(R.id.widget_group_list_view)).getAdapter().getCount());
		idle(600);
		assertEquals("Great! Now, touch the configure button to add widgets to this group.", overlay(SpeechBubble.class).getText().toString());
	}

	/**
	 * Two groups use up the free limit, so the third add from the menu opens the upgrade prompt
	 * instead of the name dialog. Its positive button opens the pro app's store page, and the
	 * count stays at two.
	 */
	@Test
	public void withoutTheProAppAThirdGroupIsRefusedWithTheUpgradePrompt() {
		WidgetGroupsActivity groups = launch();
		addGroup(groups, 0, "Home");
		addGroup(groups, 0, "Work");
		shadowOf(groups).clickMenuItem(R.id.action_add_group);

		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(prompt).getMessage().toString().contains("limited to two groups and three widgets per group"));
		clickPositive(prompt);
		assertEquals("market://details?id=com.apps.sreeni.flippr.pro", shadowOf(groups).getNextStartedActivity().getDataString());
		assertEquals(2, DBUtil.getNumberOfGroups(groups));
	}

	@Test
	public void aGroupIsRenamedAndDeletedWithItsWidgetsFromItsRowMenu() throws Exception {
		WidgetGroupsActivity groups = launch();
		addGroup(groups, 0, "Home");
		installProvider("Clock");
		addWidget(openGroup(groups, 0, WidgetListActivity.class).get(), "Clock");
		ListView list = (ListView) groups.findViewById(R.id.widget_group_list_view);

		// Rename and delete are reached through the row's overflow view, not through a long press
		// on the row.
		clickRowMenu(list, 0, R.id.widget_group_list_item_overflow, R.id.overflow_rename);
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		// The rename dialog's view is the EditText itself, prefilled with the current name.
		EditText name = (EditText) shadowOf(nameDialog).getView();
		assertEquals("Home", name.getText().toString());
		name.setText("Desk");
		clickPositive(nameDialog);
		assertEquals("Group updated", ShadowToast.getTextOfLatestToast());
		assertEquals("Desk", DBUtil.getAllGroups(groups).get(0).getName());

		clickRowMenu(list, 0, R.id.widget_group_list_item_overflow, R.id.overflow_delete);
		clickPositive(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Group removed", ShadowToast.getTextOfLatestToast());
		// With nothing left, DBUtil returns null rather than an empty list, for groups and for
		// widgets alike. So the group's widget is removed along with it.
		assertEquals(null, DBUtil.getAllGroups(groups));
		assertEquals(null, DBUtil.getAllWidgets(groups));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void draggingAGroupByItsHandleSavesTheNewOrder() {
		WidgetGroupsActivity groups = launch();
		addGroup(groups, 0, "Home");
		addGroup(groups, 1, "Tools");
		ListView list = (ListView) groups.findViewById(R.id.widget_group_list_view);
		View name = list.getChildAt(0).findViewById(R.id.widget_group_list_item_name);
		// The x is the row's left edge plus the name view's left edge plus half the name's width,
		// which is the middle of the name and away from the drag handle.
		float nameX = list.getChildAt(0).getLeft() + name.getLeft() + name.getWidth() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, nameX, list.getChildAt(0).getTop() + 5);
		// A press on the name and a lift over the next row do not reorder anything, which the
		// following check confirms.
		touch(list, MotionEvent.ACTION_UP, nameX, list.getChildAt(1).getTop() + 5);
		assertEquals("Home", DBUtil.getAllGroups(groups).get(0).getName());

		// dragRow moves row 0 onto row 1 by its handle, and the new order is read back from the
		// database.
		dragRow(list, 0, 1);

		List<WidgetGroup> saved = DBUtil.getAllGroups(groups);
		assertEquals("Tools", saved.get(0).getName());
		assertEquals("Home", saved.get(1).getName());
	}
}
