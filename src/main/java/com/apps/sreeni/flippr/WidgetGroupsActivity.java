/*
 * Start screen of the app. onCreate handles the first-launch flags or the rate dialog, calls
 * GlobalUtil.removeInvalidWidgets, loads the groups and starts FlipprService. New groups go
 * through two dialogs: the type dialog calls back onGroupTypeSelected, then the name dialog adds
 * the group. Renames and deletes are public methods. Each database change is followed by
 * loadGroups, which rebuilds the adapter with fresh item counts, and by a broadcast to the
 * overlay. Item screens are started for a result, and a RESULT_OK reply triggers another reload.
 */
package com.apps.sreeni.flippr;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.apps.sreeni.flippr.adapters.WidgetGroupListAdapter;
import com.apps.sreeni.flippr.beans.WidgetGroup;
import com.apps.sreeni.flippr.beans.WidgetItem;
import com.apps.sreeni.flippr.customviews.CustomAppWidgetHost;
import com.apps.sreeni.flippr.customviews.DragNDropListView;
import com.apps.sreeni.flippr.customviews.DropListener;
import com.apps.sreeni.flippr.customviews.RowTintDragListener;
import com.apps.sreeni.flippr.db.DBUtil;
import com.apps.sreeni.flippr.dialog.DialogHelper;
import com.apps.sreeni.flippr.dialog.GroupTypeSelectionDialogFragment;
import com.apps.sreeni.flippr.util.BroadcastUtils;
import com.apps.sreeni.flippr.util.ConfirmDialogUtil;
import com.apps.sreeni.flippr.util.Constants;
import com.apps.sreeni.flippr.util.GlobalUtil;
import com.apps.sreeni.flippr.util.PreferenceHelper;
import com.apps.sreeni.flippr.util.apprate.PreferenceUtils;

import java.util.List;

/**
 * Launcher screen: lists the widget and shortcut groups and adds, renames, removes and reorders
 * them; a group's configure button opens its widgets or shortcuts. Starts FlipprService.
 */
public class WidgetGroupsActivity extends Activity implements GroupTypeSelectionDialogFragment.GroupTypeSelectionDialogFragmentListener,
		RateDialogFragment.RateDialogFragmentListener {

	/**
	 * Used for both the widget and the shortcut screen, which answer in the same way.
	 */
	private static final int REQUEST_GROUP_ITEMS = 1;
	private DragNDropListView listView;
	private WidgetGroupListAdapter adapter;
	private LinearLayout helpLayout;
	private ImageButton dismissHelpButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widget_groups);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(GlobalUtil.getSpannableString(this, getString(R.string.app_name)));
		}

		// On first launch the walkthrough flag is set instead of offering the rate dialog.
		if (PreferenceHelper.isFirstLaunch(this)) {
			PreferenceHelper.setFirstLaunch(this, false);
			PreferenceHelper.setWalkthrough(this, true);
		} else if (savedInstanceState == null && PreferenceUtils.isAgreeShowDialog(this)) {
			showRateDialog();
		}
		// Runs before loadGroups, so the counts read there are taken after it.
		GlobalUtil.removeInvalidWidgets(this);
		initializeUIElements();
		loadGroups();
		// The service is started on every create, and again from the menu's start action.
		startService(new Intent(this, FlipprService.class));
	}

	private void initializeUIElements() {
		helpLayout = (LinearLayout) findViewById(R.id.widget_group_help_layout);
		dismissHelpButton = (ImageButton) findViewById(R.id.widget_group_dismiss_help);
		listView = (DragNDropListView) findViewById(R.id.widget_group_list_view);
		listView.setDropListener(mDropListener);
		listView.setDragListener(new RowTintDragListener());
		if (!PreferenceHelper.isShowWidgetGroupHelp(this)) {
			helpLayout.setVisibility(View.GONE);
		} else {
			dismissHelpButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					helpLayout.setVisibility(View.GONE);
					PreferenceHelper.setShowWidgetGroupHelp(WidgetGroupsActivity.this, false);
				}
			});
		}
		// The placeholder shows while the adapter has no groups.
		listView.setEmptyView(findViewById(android.R.id.empty));
	}

	/**
	 * (Re)loads the groups, each with the count of its widgets or shortcuts.
	 */
	private void loadGroups() {
		List<WidgetGroup> groups = DBUtil.getAllGroups(this);
		if (groups != null) {
			for (WidgetGroup group : groups) {
				// type 0: widget group, type 1: shortcut group
				if (group.getType() == 0) {
					// The count goes into numWidgets for both group types, and the adapter reads
					// it from there.
					group.setNumWidgets(DBUtil.getNumberOfWidgetsForGroup(this, group.getId()));
				} else {
					group.setNumWidgets(DBUtil.getNumberOfShortcutsForGroup(this, group.getId()));
				}
			}
		}
		adapter = new WidgetGroupListAdapter(this, groups);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.widget_groups, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int id = item.getItemId();
		if (id == R.id.action_add_group) {
			// Without the pro app, adding stops at two groups.
			if (!GlobalUtil.isProInstalled(this) && DBUtil.getNumberOfGroups(this) >= 2) {
				ConfirmDialogUtil.proUpgradeDialog(this);
			} else {
				// The dialog fragment reports the chosen type through onGroupTypeSelected.
				new GroupTypeSelectionDialogFragment().show(getFragmentManager(), "group_type");
			}
		} else if (id == R.id.action_start_service) {
			startService(new Intent(this, FlipprService.class));
		} else if (id == R.id.action_blacklist) {
			startActivity(new Intent(this, BlacklistActivity.class));
		} else if (id == R.id.action_group_help) {
			DialogHelper.showDialog("Help - widget groups", getString(R.string.help_widget_group), getFragmentManager());
		} else if (id == R.id.action_rate) {
			showRateDialog();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	private void showRateDialog() {
		new RateDialogFragment().show(getFragmentManager(), "rate");
	}

	@Override
	public void onGroupTypeSelected(int type) {
		// A blank group; only its type is known here, and showGroupNameDialog fills the name.
		WidgetGroup group = new WidgetGroup(0, "");
		group.setType(type);
		showGroupNameDialog(group, true);
	}

	/**
	 * Public entry for renaming; it reuses the name dialog with isNew false.
	 */
	public void renameGroup(WidgetGroup group) {
		showGroupNameDialog(group, false);
	}

	/**
	 * Asks for the group's name; OK adds the group (isNew) or saves the new name.
	 */
	private void showGroupNameDialog(final WidgetGroup group, final boolean isNew) {
		final EditText nameInput = new EditText(this);
		// Prefilled with the current name, which is empty for a new group.
		nameInput.setText(group.getName());
		new AlertDialog.Builder(this)
				.setTitle("Group name")
				.setView(nameInput)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is taken as typed; an empty name is not rejected here.
						group.setName(nameInput.getText().toString());
						if (isNew) {
							addGroup(group);
						} else {
							updateGroup(group);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void addGroup(WidgetGroup group) {
		// New groups go to the end of the list.
		group.setPosition(adapter.getCount());
		if (DBUtil.addGroup(this, group) == -1) {
			Toast.makeText(this, getString(R.string.toast_message_group_added_error), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getString(R.string.toast_message_group_added), Toast.LENGTH_SHORT).show();
			loadGroups();
			// During the walkthrough, step message 2 is sent instead of the usual refresh.
			if (PreferenceHelper.isWalkthrough(this))
				BroadcastUtils.sendWalkthroughMessage(this, 2, false);
			else
				BroadcastUtils.sendRefreshWithSpeech(this, "Group added", 2000, false);
		}
	}

	private void updateGroup(WidgetGroup group) {
		if (DBUtil.updateGroup(this, group) == -1) {
			Toast.makeText(this, getString(R.string.toast_message_group_updated_error), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getString(R.string.toast_message_group_updated), Toast.LENGTH_SHORT).show();
			loadGroups();
			BroadcastUtils.sendRefreshWithSpeech(this, "Group updated", 2000, false);
		}
	}

	/**
	 * After confirmation removes the group and its items; the widgets' ids are freed on the host.
	 */
	public void deleteGroup(final WidgetGroup group) {
		ConfirmDialogUtil.confirmDialog(this, getString(R.string.confirm_remove_group), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// The group row is deleted first; if that fails, its items are left untouched.
				if (DBUtil.deleteGroup(WidgetGroupsActivity.this, group) == -1) {
					Toast.makeText(WidgetGroupsActivity.this, getString(R.string.toast_message_group_removed_error), Toast.LENGTH_SHORT).show();
					return;
				}
				if (group.getType() == 0) {
					// The widget list is read before deleteWidgetForGroup removes the rows,
					// because the ids are needed to free them on the host.
					List<WidgetItem> widgets = DBUtil.getAllWidgetsForGroup(WidgetGroupsActivity.this, group.getId());
					if (widgets != null) {
						// Uses the same host id as the rest of the app, so deleteAppWidgetId frees
						// ids allocated under that host.
						CustomAppWidgetHost appWidgetHost = new CustomAppWidgetHost(WidgetGroupsActivity.this, Constants.APPWIDGET_HOST_ID);
						for (WidgetItem widget : widgets) {
							appWidgetHost.deleteAppWidgetId(widget.getId());
						}
					}
					DBUtil.deleteWidgetForGroup(WidgetGroupsActivity.this, group.getId());
				} else {
					DBUtil.deleteShortcutForGroup(WidgetGroupsActivity.this, group.getId());
				}
				Toast.makeText(WidgetGroupsActivity.this, getString(R.string.toast_message_group_removed), Toast.LENGTH_SHORT).show();
				loadGroups();
				BroadcastUtils.sendRefreshWithSpeech(WidgetGroupsActivity.this, "Group removed", 2000, false);
			}
		});
	}

	private DropListener mDropListener = new DropListener() {
		@Override
		public void onDrop(int from, int to) {
			adapter.onDrop(from, to);
			listView.invalidateViews();
			// onDrop renumbers every group, so all positions are saved.
			for (WidgetGroup group : adapter.getAllItems()) {
				// Writes each group's new position, taken from the reordered adapter.
				DBUtil.updateGroupPosition(WidgetGroupsActivity.this, group, group.getPosition());
			}
			BroadcastUtils.sendRefreshWithSpeech(WidgetGroupsActivity.this, "Groups reordered", 2000, false);
		}
	};

	public void showWidgetActivity(WidgetGroup group) {
		showGroupItems(WidgetListActivity.class, group);
	}

	public void showShortcutActivity(WidgetGroup group) {
		showGroupItems(ShortcutListActivity.class, group);
	}

	/**
	 * Both item screens get the group under the same key and reply with the same request code.
	 */
	private void showGroupItems(Class<? extends Activity> screen, WidgetGroup group) {
		Intent intent = new Intent(this, screen);
		intent.putExtra(WidgetListActivity.INTENT_EXTRA_WIDGET_GROUP, group);
		startActivityForResult(intent, REQUEST_GROUP_ITEMS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The screens answer RESULT_OK once their item count changed.
		if (requestCode == REQUEST_GROUP_ITEMS && resultCode == RESULT_OK) {
			// The reload picks up the changed widget or shortcut counts.
			loadGroups();
		}
	}

	@Override
	public void onRateSelected() {
		// Opens the store link kept in a string resource.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.package_play_store_link))));
	}

	@Override
	public void onEmailSelected() {
		// ACTION_SENDTO with a mailto: URI limits the handlers to email apps.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.email_address)));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " feedback");
		startActivity(emailIntent);
	}
}
