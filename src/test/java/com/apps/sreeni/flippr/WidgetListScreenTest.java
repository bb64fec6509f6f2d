/*
 * Robolectric tests for the screen that lists one group's widgets. Each test opens a fresh Home
 * group through the base class's helpers and registers fake widget providers. It adds widgets
 * through the picker, then checks list rows, toasts, the activity's result intent and the rows
 * DBUtil returns. Together they cover pruning widgets whose provider has gone, binding and saved
 * spans, a provider's own configure activity, freeing an id that could not be bound, the
 * three-widget limit without the pro app, the configuration screen, and reordering and deleting.
 */
package com.apps.sreeni.flippr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.apps.sreeni.flippr.beans.WidgetGroup;
import com.apps.sreeni.flippr.beans.WidgetItem;
import com.apps.sreeni.flippr.customviews.CustomAppWidgetHost;
import com.apps.sreeni.flippr.db.DBUtil;
import com.apps.sreeni.flippr.util.Constants;
import com.apps.sreeni.flippr.util.DimensionUtils;
import com.apps.sreeni.flippr.util.Dims;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A group's widgets: adding, configuring, reordering and deleting them. */
public class WidgetListScreenTest extends AppTestBase {

	/**
	 * Kept so a test can reopen the group from the same groups screen after changing the system's
	 * widget state.
	 */
	private WidgetGroupsActivity groups;

	private WidgetListActivity openHomeGroup() {
		groups = launch();
		addGroup(groups, 0, "Home");
		return openGroup(groups, 0, WidgetListActivity.class).get();
	}

	private static ListView list(WidgetListActivity widgets) {
		return (ListView) widgets.findViewById(R.id.widget_list_list_view);
	}

	/**
	 * Builds the row with no recycled view, so the text comes from the adapter's current data.
	 */
	private static String rowText(ListView list, int position, int viewId) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
	}

	@Test
	public void aGroupsWidgetsAreListedAndTheOnesTheSystemForgotArePruned() throws Exception {
		WidgetListActivity widgets = openHomeGroup();
		AppWidgetProviderInfo clock = installProvider("Clock");
		installProvider("Notes");
		addWidget(widgets, "Clock");
		addWidget(widgets, "Notes");
		assertEquals(2, list(widgets).getAdapter().getCount());
		assertEquals("Clock", rowText(list(widgets), 0, R.id.widget_list_item_name));
		// Dismissing the help is checked again after reopening, so the hidden state must outlast
		// this activity instance.
		widgets.findViewById(R.id.widget_list_dismiss_help).performClick();
		assertEquals(View.GONE, widgets.findViewById(R.id.widget_list_help_layout).getVisibility());

		// The clock's app is gone: the system still has the id but knows no provider for it.
		ShadowAppWidgetManager manager = shadowOf(AppWidgetManager.getInstance(app));
		manager.removeInstalledProvider(clock);
		// Id 1 is the first id handed out, the Clock's here.
		manager.bindAppWidgetId(1, clock.provider);
		WidgetListActivity reopened = openGroup(groups, 0, WidgetListActivity.class).get();
		// Reopening the group is what triggers the pruning; the toast text ends with a space.
		assertEquals("Some invalid widgets have been removed. ", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list(reopened).getAdapter().getCount());
		assertEquals("Notes", rowText(list(reopened), 0, R.id.widget_list_item_name));
		// The pruned widget is deleted from the database too, not only left out of the list.
		assertEquals(1, DBUtil.getAllWidgets(groups).size());
		assertEquals(View.GONE, reopened.findViewById(R.id.widget_list_help_layout).getVisibility());
	}

	@Test
	public void aPickedWidgetIsBoundAndSavedWithItsSpans() throws Exception {
		WidgetListActivity widgets = openHomeGroup();
		installProvider("Clock");
		addWidget(widgets, "Clock");

		assertEquals("Widget added", ShadowToast.getTextOfLatestToast());
		List<WidgetItem> saved = DBUtil.getAllWidgets(widgets);
		assertEquals(1, saved.size());
		// The saved id is the one handed out by the widget host, and reading its label from the
		// manager confirms it was bound to the picked provider.
		assertEquals(1, saved.get(0).getId());
		assertEquals("Clock", AppWidgetManager.getInstance(app).getAppWidgetInfo(1).label);
		// The expected spans are computed by DimensionUtils.getSpan for a 100 by 100 size instead
		// of being fixed, so they follow that conversion for the test screen.
		Dims span = DimensionUtils.getSpan(widgets, 100, 100);
		assertEquals(span.rowspan, saved.get(0).getRowSpan());
		assertEquals(span.colspan, saved.get(0).getColSpan());
		// The result intent returns the group with its widget count updated for the screen that
		// opened this one.
		assertEquals(1, ((WidgetGroup) shadowOf(widgets).getResultIntent().getSerializableExtra(WidgetListActivity.INTENT_EXTRA_WIDGET_GROUP)).getNumWidgets());
	}

	@Test
	public void aProviderWithAConfigureActivityRunsItBeforeTheWidgetIsSaved() throws Exception {
		WidgetListActivity widgets = openHomeGroup();
		// Giving the returned provider info a configure component makes the screen launch it after
		// binding.
		installProvider("Weather").configure = new ComponentName("com.example.widgets", "com.example.widgets.WeatherSetup");
		addWidget(widgets, "Weather");
		// Nothing is saved while configuration is pending; an empty widget table reads back as
		// null.
		assertNull(DBUtil.getAllWidgets(widgets));

		ShadowActivity.IntentForResult configure = shadowOf(widgets).getNextStartedActivityForResult();
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, configure.intent.getAction());
		assertEquals(1, configure.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// Only a RESULT_OK answer that carries the widget id leads to the widget being saved.
		shadowOf(widgets).receiveResult(configure.intent, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1));
		assertEquals(1, DBUtil.getAllWidgets(widgets).size());
	}

	@Test
	public void anIdThePickerCouldNotBindIsFreedAndNoWidgetSaved() throws Exception {
		WidgetListActivity widgets = openHomeGroup();
		installProvider("Clock");
		final List<Integer> freed = new ArrayList<Integer>();
		// The private widget host is swapped by reflection for one that records the freed ids
		// instead of releasing them.
		Field host = WidgetListActivity.class.getDeclaredField("mAppWidgetHost");
		host.setAccessible(true);
		host.set(widgets, new CustomAppWidgetHost(widgets, Constants.APPWIDGET_HOST_ID) {
			@Override
			public void deleteAppWidgetId(int appWidgetId) {
				freed.add(appWidgetId);
			}
		});
		// With binding refused, the picker answers cancelled but still returns the id, which the
		// screen must free.
		shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(false);
		addWidget(widgets, "Clock");
		// Exactly the one id allocated for this attempt is freed, and only once.
		assertEquals(Arrays.asList(lastWidgetId), freed);
		assertNull(DBUtil.getAllWidgets(widgets));
		assertEquals(0, list(widgets).getAdapter().getCount());
	}

	@Test
	public void withoutTheProAppAFourthWidgetIsRefusedWithTheUpgradePrompt() throws Exception {
		WidgetListActivity widgets = openHomeGroup();
		installProvider("Clock");
		// Three widgets reach the limit the prompt below describes.
		for (int i = 0; i < 3; i++) {
			addWidget(widgets, "Clock");
		}
		shadowOf(widgets).clickMenuItem(R.id.action_add_widget);
		// The fourth attempt opens no picker at all; only the upgrade dialog appears.
		assertNull(shadowOf(widgets).getNextStartedActivityForResult());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("limited to two groups and three widgets"));
		assertEquals(3, DBUtil.getAllWidgets(widgets).size());
	}

	@Test
	public void theConfigurationScreenChangesTheWidgetsSpansBorderAndHiding() throws Exception {
		WidgetListActivity widgets = openHomeGroup();
		installProvider("Clock");
		addWidget(widgets, "Clock");
		clickInRow(list(widgets), 0, R.id.widget_list_item_configure);
		// The row's configure button starts the configuration screen for a result, and the test
		// builds that screen from the captured intent.
		Intent configure = shadowOf(widgets).getNextStartedActivityForResult().intent;
		WidgetConfigurationActivity configuration = Robolectric.buildActivity(WidgetConfigurationActivity.class, configure).setup().get();

		((NumberPicker) configuration.findViewById(R.id.widget_configure_row_picker)).setValue(2);
		((NumberPicker) configuration.findViewById(R.id.widget_configure_col_picker)).setValue(4);
		configuration.findViewById(R.id.widget_conf_border_color_button).performClick();
		// The fifth colour in the list is picked, which is expected below to be saved as
		// 0xFFE53935.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		((CheckBox) configuration.findViewById(R.id.widget_conf_hide_on_interact)).setChecked(true);
		// Back is what finishes the configuration screen with its result; no save button is
		// pressed.
		configuration.onBackPressed();
		returnResult(widgets, configuration);

		WidgetItem saved = DBUtil.getAllWidgets(widgets).get(0);
		assertEquals(2, saved.getRowSpan());
		assertEquals(4, saved.getColSpan());
		assertEquals(0xFFE53935, saved.getBorder());
		assertTrue(saved.isHideOnInteraction());
		// The summary reads columns by rows, so 4 columns and 2 rows show as 4x2.
		assertEquals("4x2", rowText(list(widgets), 0, R.id.widget_list_item_summary));
	}

	@Test
	public void widgetsAreReorderedByTheirHandleAndDeletedAfterConfirmation() throws Exception {
		WidgetListActivity widgets = openHomeGroup();
		installProvider("Clock");
		installProvider("Notes");
		installProvider("Radio");
		addWidget(widgets, "Clock");
		addWidget(widgets, "Notes");
		addWidget(widgets, "Radio");

		// Radio, dragged from the bottom onto Clock, moves Clock and Notes down a row each.
		dragRow(list(widgets), 2, 0);
		// The widgets were given ids 1, 2 and 3 in the order they were added, so the new order
		// reads 3, 1, 2. Positions are rewritten to run 0, 1, 2 without gaps.
		List<WidgetItem> saved = DBUtil.getAllWidgetsForGroup(widgets, 1);
		for (int i = 0; i < 3; i++) {
			assertEquals(new int[] { 3, 1, 2 }[i], saved.get(i).getId());
			assertEquals(i, saved.get(i).getPosition());
		}

		// Row 0 is now Radio, id 3, so after the confirmed delete the first remaining widget is
		// Clock, id 1.
		clickRowMenu(list(widgets), 0, R.id.widget_list_item_overflow, R.id.overflow_delete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		clickPositive(confirm);
		assertEquals("Widget removed", ShadowToast.getTextOfLatestToast());
		assertEquals(2, DBUtil.getAllWidgets(widgets).size());
		assertEquals(1, DBUtil.getAllWidgets(widgets).get(0).getId());
		assertEquals(2, list(widgets).getAdapter().getCount());
	}
}
