/*
 * Adds shortcuts through two chained activity results. REQUEST_PICK_SHORTCUT lets the system pick
 * an ACTION_CREATE_SHORTCUT activity. REQUEST_CREATE_SHORTCUT runs that activity, and
 * completeAddShortcut turns its answer into a ShortcutItem stored through DBUtil. Deletes wait for
 * a confirm dialog. A drop reorders the adapter and saves only the rows whose positions shifted.
 * Adds and deletes change the group's count and record it as the result; every successful change
 * sends a refresh broadcast.
 */
package com.apps.sreeni.flippr;

import android.app.ActionBar;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.sreeni.flippr.adapters.ShortcutListAdapter;
import com.apps.sreeni.flippr.beans.ShortcutItem;
import com.apps.sreeni.flippr.beans.WidgetGroup;
import com.apps.sreeni.flippr.customviews.DragNDropListView;
import com.apps.sreeni.flippr.customviews.DropListener;
import com.apps.sreeni.flippr.customviews.FastBitmapDrawable;
import com.apps.sreeni.flippr.customviews.RowTintDragListener;
import com.apps.sreeni.flippr.db.DBUtil;
import com.apps.sreeni.flippr.dialog.DialogHelper;
import com.apps.sreeni.flippr.util.BitmapUtil;
import com.apps.sreeni.flippr.util.BroadcastUtils;
import com.apps.sreeni.flippr.util.ConfirmDialogUtil;

import java.util.List;

/**
 * Screen for listing, adding, reordering and removing the shortcuts of one shortcut group; like
 * WidgetListActivity, the group arrives as a serializable extra and the changed group goes back
 * through setResult.
 */
public class ShortcutListActivity extends Activity {

	/**
	 * Request codes for the two steps of the add chain; onActivityResult tells them apart.
	 */
	private static final int REQUEST_PICK_SHORTCUT = 1;
	private static final int REQUEST_CREATE_SHORTCUT = 2;
	private DragNDropListView listView;
	private ShortcutListAdapter adapter;
	/**
	 * Group received in the intent; its count is changed here and sent back by setResult.
	 */
	private WidgetGroup group;
	/**
	 * Replaced by a fresh database read after each successful add.
	 */
	List<ShortcutItem> shortcutList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shortcut_list);

		// The key is shared with WidgetListActivity and with WidgetGroupsActivity, which starts
		// this screen.
		group = (WidgetGroup) getIntent().getSerializableExtra(WidgetListActivity.INTENT_EXTRA_WIDGET_GROUP);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setTitle(group.getName() + " shortcuts");
		}
		// Loaded before initializeUIElements, because the adapter is built from this list there.
		shortcutList = DBUtil.getAllShortcutsForGroup(this, group.getId());
		initializeUIElements();
	}

	private void initializeUIElements() {
		listView = (DragNDropListView) findViewById(R.id.shortcut_list_list_view);
		// Reordering is handled by mDropListener, defined at the end of the class.
		listView.setDropListener(mDropListener);
		listView.setDragListener(new RowTintDragListener());
		TextView emptyView = (TextView) findViewById(android.R.id.empty);
		emptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startShortcutAddProcess();
			}
		});
		listView.setEmptyView(emptyView);
		adapter = new ShortcutListAdapter(this, shortcutList);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.shortcut_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int id = item.getItemId();
		if (id == R.id.action_add_shortcut) {
			startShortcutAddProcess();
		} else if (id == R.id.action_shortcut_list_help) {
			DialogHelper.showDialog("Help - shortcuts", getString(R.string.help_shortcut), getFragmentManager());
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * The system picks one of the activities that create shortcuts; that activity then makes the
	 * shortcut and returns it.
	 */
	private void startShortcutAddProcess() {
		// EXTRA_INTENT is the query whose matching activities the system offers, and EXTRA_TITLE
		// is the chooser's title.
		Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
		pickIntent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
		pickIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.action_add_shortcut));
		startActivityForResult(pickIntent, REQUEST_PICK_SHORTCUT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel at either step ends the chain, and nothing is stored.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_PICK_SHORTCUT) {
			// The picker's result is an Intent for the chosen creator activity, so it is started
			// unchanged as the second step.
			startActivityForResult(data, REQUEST_CREATE_SHORTCUT);
		} else if (requestCode == REQUEST_CREATE_SHORTCUT) {
			completeAddShortcut(data);
		}
	}

	private void completeAddShortcut(Intent data) {
		ShortcutItem item = new ShortcutItem();
		item.setGroupId(group.getId());
		item.setTitle(data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent shortcutIntent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// toUri(0) turns the launch Intent into a string for the table; Intent.parseUri reverses
		// it.
		item.setUri(shortcutIntent.toUri(0));
		Bitmap icon = getShortcutIcon(data);
		// Without an icon none is stored, and the default activity icon is shown.
		if (icon != null) {
			item.setIcon(new FastBitmapDrawable(BitmapUtil.createBitmapThumbnail(icon, this)));
		}
		// The current row count puts the new shortcut last: with 3 rows it gets position 3.
		item.setPosition(adapter.getCount());

		if (DBUtil.addShortcut(this, item) == -1) {
			Toast.makeText(this, getString(R.string.toast_message_shortcut_added_error), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getString(R.string.toast_message_shortcut_added), Toast.LENGTH_SHORT).show();
			// The list is read back from the database instead of appending item, and the adapter
			// is rebuilt.
			shortcutList = DBUtil.getAllShortcutsForGroup(this, group.getId());
			adapter = new ShortcutListAdapter(this, shortcutList);
			listView.setAdapter(adapter);
			// numWidgets also holds the shortcut count for shortcut groups.
			group.setNumWidgets(group.getNumWidgets() + 1);
			// Each change overwrites the pending result, so the caller gets the last count when
			// this screen finishes.
			setResult();
			BroadcastUtils.sendRefreshWithSpeech(this, "Shortcut added", 2000, false);
		}
	}

	/**
	 * The icon comes as a bitmap, or as a resource of the creating app.
	 */
	private Bitmap getShortcutIcon(Intent data) {
		// Both extras are read; the bitmap wins, and the resource is used only when no bitmap
		// came.
		Bitmap icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		Intent.ShortcutIconResource iconResource = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		if (icon == null && iconResource != null) {
			// The adapter's helper loads the drawable from the creating app's package by resource
			// name.
			Drawable drawable = adapter.getExternalIcon(this, iconResource.packageName, iconResource.resourceName);
			// Only a BitmapDrawable can be turned into a bitmap; any other drawable leaves icon
			// null, and no icon is stored.
			if (drawable instanceof BitmapDrawable) {
				icon = ((BitmapDrawable) drawable).getBitmap();
			}
		}
		return icon;
	}

	private void setResult() {
		Intent returnIntent = new Intent();
		// Same key as the incoming extra, so the caller reads the group back the way it sent it.
		returnIntent.putExtra(WidgetListActivity.INTENT_EXTRA_WIDGET_GROUP, group);
		setResult(Activity.RESULT_OK, returnIntent);
	}

	public void deleteShortcut(final ShortcutItem bean) {
		// The delete runs inside the listener, so nothing is removed until the confirm dialog
		// calls it.
		ConfirmDialogUtil.confirmDialog(this, getString(R.string.confirm_remove_group), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				if (DBUtil.deleteShortcut(ShortcutListActivity.this, bean) == -1) {
					Toast.makeText(ShortcutListActivity.this, getString(R.string.toast_message_shortcut_removed_error), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ShortcutListActivity.this, getString(R.string.toast_message_shortcut_removed), Toast.LENGTH_SHORT).show();
					// The row is removed by the shortcut's stored position rather than by
					// reloading from the database.
					adapter.remove(bean.getPosition());
					group.setNumWidgets(group.getNumWidgets() - 1);
					setResult();
					BroadcastUtils.sendRefreshWithSpeech(ShortcutListActivity.this, "Shortcut removed", 2000, false);
				}
			}
		});
	}

	private DropListener mDropListener = new DropListener() {
		@Override
		public void onDrop(int from, int to) {
			// The adapter reorders its items first; invalidateViews then redraws the visible rows
			// with the new order.
			adapter.onDrop(from, to);
			listView.invalidateViews();
			// Only the rows between from and to have moved.
			for (int i = Math.min(from, to); i <= Math.max(from, to); i++) {
				// For a drag from row 4 to row 1 this saves rows 1, 2, 3 and 4.
				DBUtil.updateShortcut(ShortcutListActivity.this, (ShortcutItem) adapter.getItem(i));
			}
			BroadcastUtils.sendRefreshWithSpeech(ShortcutListActivity.this, "Shortcut updated", 2000, false);
		}
	};
}
