/*
 * Shows the widgets stored for the widget group passed in the launching intent and lets the user
 * add, reorder, reconfigure and remove them, keeping the local database, the app widget host and
 * the list adapter in step. onCreate reads the group, sets up the widget manager and host, loads
 * the group's widgets from the database and then builds the list, in that order because each step
 * uses what the previous one set. Adding runs through startWidgetAddProcess, a picker,
 * onActivityResult, addAppWidget and completeAddAppWidget. Every change to the widget count is
 * handed back to the caller through setResult, and each change that is saved broadcasts a refresh.
 * The walkthrough receiver is registered only between onResume and onPause.
 */
package com.apps.sreeni.flippr;

import android.app.ActionBar;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.sreeni.flippr.adapters.WidgetListAdapter;
import com.apps.sreeni.flippr.beans.WidgetGroup;
import com.apps.sreeni.flippr.beans.WidgetItem;
import com.apps.sreeni.flippr.customviews.CustomAppWidgetHost;
import com.apps.sreeni.flippr.customviews.DragListener;
import com.apps.sreeni.flippr.customviews.DragNDropListView;
import com.apps.sreeni.flippr.customviews.DropListener;
import com.apps.sreeni.flippr.customviews.RowTintDragListener;
import com.apps.sreeni.flippr.db.DBUtil;
import com.apps.sreeni.flippr.dialog.DialogHelper;
import com.apps.sreeni.flippr.util.BroadcastUtils;
import com.apps.sreeni.flippr.util.ConfirmDialogUtil;
import com.apps.sreeni.flippr.util.Constants;
import com.apps.sreeni.flippr.util.DimensionUtils;
import com.apps.sreeni.flippr.util.Dims;
import com.apps.sreeni.flippr.util.GlobalUtil;
import com.apps.sreeni.flippr.util.PreferenceHelper;
import com.boombuler.system.appwidgetpicker.AppWidgetPickerActivity;

import java.util.ArrayList;
import java.util.List;

public class WidgetListActivity extends Activity {

	private static String TAG = "WidgetListActivity";
	private DragNDropListView listView;
	private WidgetListAdapter adapter;
	/**
	 * Request codes tell apart the activities started for a result; onActivityResult checks
	 * REQUEST_WIDGET_CONFIG first and treats the other two only when the result is RESULT_OK.
	 */
	private static final int REQUEST_PICK_APPWIDGET = 9;
	private CustomAppWidgetHost mAppWidgetHost;
	private static final int REQUEST_CREATE_APPWIDGET = 5;
	private AppWidgetManager mAppWidgetManager;
	/**
	 * The same key is used to read the group in onCreate and to return the updated group in
	 * setResult.
	 */
	public static String INTENT_EXTRA_WIDGET_GROUP = "INTENT_EXTRA_WIDGET_GROUP";
	private static final int REQUEST_WIDGET_CONFIG = 10;
	/**
	 * The title code tolerates a null group, but initializeWidgetData and completeAddAppWidget
	 * read its id directly, so the launching intent has to carry one.
	 */
	private WidgetGroup group;
	private LinearLayout helpLayout;
	private ImageButton dismissHelpButton;
	/**
	 * Loaded from the database, pruned of stale ids and then shared with the adapter.
	 */
	List<WidgetItem> widgetList;
	boolean isDirty = false;
	/**
	 * One instance is kept so that the object registered in onResume is the same one unregistered
	 * in onPause.
	 */
	private WalkthroughCompleteListener walkthroughListener = new WalkthroughCompleteListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widget_list);

		Intent myIntent = getIntent();
		group = (WidgetGroup) myIntent.getSerializableExtra(INTENT_EXTRA_WIDGET_GROUP);
		ActionBar actionBar = getActionBar();
        if(actionBar!=null){
        	if(group!=null && group.getName()!=null){
        		actionBar.setTitle(group.getName() + " widgets");
        	}else{
        		actionBar.setTitle("Widgets");
        	}
        }
		
		// Order matters: initializeWidgetData needs mAppWidgetManager, and initializeUIElements
		// needs the widgetList it loads.
		initializeWidgetManagers();
		initializeWidgetData();
		initializeUIElements();
		if (PreferenceHelper.isWalkthrough(this))
			BroadcastUtils.sendWalkthroughMessage(this, 3, false);
	}

	private void initializeWidgetData() {
		widgetList = DBUtil.getAllWidgetsForGroup(this, group.getId());
		List<WidgetItem> removeList = new ArrayList<WidgetItem>();
		if (widgetList != null && !widgetList.isEmpty()) {
			for (WidgetItem item : widgetList) {
				// check if widget is deleted but the entry is still present in local db
				AppWidgetProviderInfo info = mAppWidgetManager.getAppWidgetInfo(item.getId());
				if (info == null) {
					// widget not found. delete from local db
					DBUtil.deleteWidget(this, item);
					// Stale items are collected and removed after the loop, because removing from
					// widgetList inside the for-each would throw a
					// ConcurrentModificationException.
					removeList.add(item);
				} else {
					item.setProviderInfo(info);
				}
			}
			if (!removeList.isEmpty()) {
				widgetList.removeAll(removeList);
				Toast.makeText(this, "Some invalid widgets have been removed. ", Toast.LENGTH_SHORT).show();
				// The refresh broadcast is sent only when the service is running to receive it.
				if(GlobalUtil.isMyServiceRunning(this, FlipprService.class)){
					BroadcastUtils.sendRefreshWithSpeech(this, "Removed invalid widgets", 2000, false);
				}
			}
		}
	}

	private void initializeUIElements() {
		helpLayout = (LinearLayout) findViewById(R.id.widget_list_help_layout);
		dismissHelpButton = (ImageButton) findViewById(R.id.widget_list_dismiss_help);
		listView = (DragNDropListView) findViewById(R.id.widget_list_list_view);
		listView.setDropListener(mDropListener);
		listView.setDragListener(mDragListener);
		// The dismiss button is wired only while the help is shown; dismissing hides it and stores
		// the preference so it stays hidden next time.
		if (!PreferenceHelper.isShowWidgetListHelp(this)) {
			helpLayout.setVisibility(View.GONE);
		} else {
			dismissHelpButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					helpLayout.setVisibility(View.GONE);
					PreferenceHelper.setShowWidgetListHelp(WidgetListActivity.this, false);
				}
			});
		}
		// Tapping the empty view starts the same add flow as the menu action.
		TextView emptyView = (TextView) findViewById(android.R.id.empty);
		emptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startWidgetAddProcess();
			}
		});
		listView.setEmptyView(emptyView);
		adapter = new WidgetListAdapter(this, widgetList);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.widget_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int id = item.getItemId();
		if (id == R.id.action_add_widget) {
			// Without the pro app a group holds at most three widgets: with 3 rows the count is 3,
			// so the upgrade dialog shows; with 2 the add proceeds.
			int widgetCount = adapter.getCount();
			if (!GlobalUtil.isProInstalled(this)  && widgetCount >= 3) {
				ConfirmDialogUtil.proUpgradeDialog(this);
			} else {
				startWidgetAddProcess();
			}
		} else if (id == R.id.action_widget_list_help) {
			DialogHelper.showDialog("Help - widgets", getString(R.string.help_widget), getFragmentManager());
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void startWidgetAddProcess() {
		// The id is allocated before the picker opens; if the picker is cancelled and returns this
		// id, onActivityResult frees it.
		int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
		// Below API 16 the system picker is used; newer versions use the bundled picker activity.
		if (Build.VERSION.SDK_INT < 16) {
			Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
			pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			startActivityForResult(pickIntent, REQUEST_PICK_APPWIDGET);
		} else {
			Intent pickIntent = new Intent(this, AppWidgetPickerActivity.class);
			pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			startActivityForResult(pickIntent, REQUEST_PICK_APPWIDGET);
		}
	}

	private void initializeWidgetManagers() {
		this.mAppWidgetManager = AppWidgetManager.getInstance(this);
		this.mAppWidgetHost = new CustomAppWidgetHost(this, Constants.APPWIDGET_HOST_ID);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Configuration results are matched before the result code, so a cancelled configuration
		// falls through to nothing.
		if (requestCode == REQUEST_WIDGET_CONFIG) {
			if (resultCode == Activity.RESULT_OK) {
				WidgetItem tempBean = (WidgetItem) data.getSerializableExtra("INTENT_EXTRA_BEAN");
				int rowspan = tempBean.getRowSpan();
				int colspan = tempBean.getColSpan();
				int position = tempBean.getPosition();
				int color = tempBean.getBorder();
				boolean isHide = tempBean.isHideOnInteraction();
				// A value of -1 marks a field as unset; if any one is -1 the whole update is
				// skipped.
				if (!(position == -1 || rowspan == -1 || colspan == -1)) {
					WidgetItem item = (WidgetItem) adapter.getItem(position);
					// The database write, list refresh and broadcast happen only when at least one
					// setting actually changed.
					if (!(item.getColSpan() == colspan && item.getRowSpan() == rowspan && item.getBorder() == color && item.isHideOnInteraction() == isHide)) {
						item.setRowSpan(rowspan);
						item.setColSpan(colspan);
						item.setBorder(color);
						item.setHideOnInteraction(isHide);
						DBUtil.updateWidget(this, item);
						adapter.notifyDataSetChanged();
						BroadcastUtils.sendRefreshWithSpeech(this, "Widget updated", 2000, false);
					}
				}

			}
		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CREATE_APPWIDGET:
				completeAddAppWidget(data);
				break;
			case REQUEST_PICK_APPWIDGET:
				addAppWidget(data);
				break;
			default:
				break;
			}
		} else if (resultCode == RESULT_CANCELED && data != null) {
			int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			if (appWidgetId != -1) {
				mAppWidgetHost.deleteAppWidgetId(appWidgetId);
			}
		}
	}

	/**
	 * Handles the picker result: a null provider info means binding failed, a provider with a
	 * configure activity is configured first, and any other goes straight to completion.
	 */
	void addAppWidget(Intent data) {
		int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		AppWidgetProviderInfo appWidget = this.mAppWidgetManager.getAppWidgetInfo(appWidgetId);
		if (appWidget == null) {
			Toast.makeText(this, "Error adding widget - unable to bind", Toast.LENGTH_SHORT).show();
		} else if (appWidget.configure != null) {
			Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
			intent.setComponent(appWidget.configure);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// The configure activity's result comes back as REQUEST_CREATE_APPWIDGET and so
			// reaches completeAddAppWidget.
			startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
		} else {
			// Reuses the picker's intent and calls onActivityResult directly, so an unconfigured
			// widget takes the same completion path as a configured one.
			onActivityResult(REQUEST_CREATE_APPWIDGET, Activity.RESULT_OK, data);
		}
	}

	private void completeAddAppWidget(Intent data) {

		Bundle extras = data.getExtras();
		int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

		AppWidgetProviderInfo appWidget = this.mAppWidgetManager.getAppWidgetInfo(appWidgetId);
		WidgetItem item = new WidgetItem();
		item.setId(appWidgetId);
		item.setProviderInfo(appWidget);
		item.setGroupId(group.getId());
		// New widgets are appended: with two items already listed, the new one gets position 2.
		int itemPosition = 0;
		List<WidgetItem> items = adapter.getAllItems();
		if (items != null) {
			itemPosition = items.size();
		}
		item.setPosition(itemPosition);
		// Row and column spans are derived from the provider's minimum width and height.
		Dims spanDims = DimensionUtils.getSpan(this, appWidget.minWidth, appWidget.minHeight);
		item.setRowSpan(spanDims.rowspan);
		item.setColSpan(spanDims.colspan);
		item.setBorder(0);
		item.setHideOnInteraction(false);

		// A return of -1 from addWidget means the insert failed.
		if (DBUtil.addWidget(this, item) == -1) {
			Toast.makeText(this, getString(R.string.toast_message_widget_added_error), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getString(R.string.toast_message_widget_added), Toast.LENGTH_SHORT).show();
			// The list is reloaded from the database and a new adapter built, so the new row
			// appears with its provider info attached.
			initializeWidgetData();
			adapter = new WidgetListAdapter(this, widgetList);
			listView.setAdapter(adapter);
			// The incremented count is returned to the caller through setResult.
			group.setNumWidgets(group.getNumWidgets() + 1);
			setResult();
			// During the walkthrough the next step message replaces the refresh broadcast.
			if (PreferenceHelper.isWalkthrough(this))
				BroadcastUtils.sendWalkthroughMessage(this, 4, false);
			else
				BroadcastUtils.sendRefreshWithSpeech(this, "Widget added", 2000, false);
		}
	}

	/**
	 * Wraps the group in the result intent so the caller sees its updated widget count.
	 */
	private void setResult() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra(INTENT_EXTRA_WIDGET_GROUP, group);
		setResult(Activity.RESULT_OK, returnIntent);
	}

	/**
	 * Asks for confirmation first; only after the database delete succeeds is the row dropped from
	 * the adapter, the host id freed and the group count lowered.
	 */
	public void deleteWidget(final WidgetItem bean) {

		ConfirmDialogUtil.confirmDialog(this, getString(R.string.confirm_remove_group), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				if (DBUtil.deleteWidget(WidgetListActivity.this, bean) == -1) {
					Toast.makeText(WidgetListActivity.this, getString(R.string.toast_message_widget_removed_error), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(WidgetListActivity.this, getString(R.string.toast_message_widget_removed), Toast.LENGTH_SHORT).show();
					adapter.remove(bean.getPosition());
					mAppWidgetHost.deleteAppWidgetId(bean.getId());
					group.setNumWidgets(group.getNumWidgets() - 1);
					setResult();
					BroadcastUtils.sendRefreshWithSpeech(WidgetListActivity.this, "Widget removed", 2000, false);
				}
			}
		});
	}

	/**
	 * After the adapter reorders its rows, every row between from and to is saved; a drag from row
	 * 1 to row 4 writes rows 1, 2, 3 and 4.
	 */
	private DropListener mDropListener = new DropListener() {
		@Override
		public void onDrop(int from, int to) {
			adapter.onDrop(from, to);
			listView.invalidateViews();
			// onDrop renumbers every row; only the rows between from and to have moved.
			for (int i = Math.min(from, to); i <= Math.max(from, to); i++) {
				DBUtil.updateWidget(WidgetListActivity.this, (WidgetItem) adapter.getItem(i));
			}
			BroadcastUtils.sendRefreshWithSpeech(WidgetListActivity.this, "Widget updated", 2000, false);
		}
	};

	private DragListener mDragListener = new RowTintDragListener();

	/**
	 * The configuration activity returns the edited bean under the same extra key, which
	 * onActivityResult reads for REQUEST_WIDGET_CONFIG.
	 */
	public void showWidgetConfigurationActivity(WidgetItem bean) {
		Intent intent = new Intent(this, WidgetConfigurationActivity.class);
		intent.putExtra("INTENT_EXTRA_BEAN", bean);
		startActivityForResult(intent, REQUEST_WIDGET_CONFIG);
	}

	/**
	 * On the walkthrough-completed broadcast, offers a dialog that opens the widget group help.
	 */
	private class WalkthroughCompleteListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConfirmDialogUtil.confirmDialog(WidgetListActivity.this, "That concludes the walkthrough. Would you like to see detailed help?",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							DialogHelper.showDialog("Help - widget groups", getString(R.string.help_widget_group), getFragmentManager());
						}
					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// register broadcast receivers
		IntentFilter mStatusIntentFilter = new IntentFilter();
		// The action string has to match what the walkthrough sender broadcasts through
		// LocalBroadcastManager.
		mStatusIntentFilter.addAction("BROADCAST_ACTION_WALKTHROUGH_COMPLETED");
		LocalBroadcastManager.getInstance(this).registerReceiver(walkthroughListener, mStatusIntentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// unregister broadcast receivers
		LocalBroadcastManager.getInstance(this).unregisterReceiver(walkthroughListener);
	}

}
