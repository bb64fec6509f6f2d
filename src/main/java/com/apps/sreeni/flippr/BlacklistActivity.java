/*
 * Shows the blacklisted package names stored through DBUtil and changes them. Entries are added
 * from a dialog listing the installed apps that have a launcher entry. Entries are removed through
 * the public deleteFromBlacklist. After each successful database change the whole list is reloaded
 * and a refresh broadcast goes out. A help panel stays visible until it is dismissed, and that
 * choice is kept in PreferenceHelper.
 */
package com.apps.sreeni.flippr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.sreeni.flippr.adapters.BlacklistAdapter;
import com.apps.sreeni.flippr.db.DBUtil;
import com.apps.sreeni.flippr.dialog.DialogHelper;
import com.apps.sreeni.flippr.util.BroadcastUtils;
import com.apps.sreeni.flippr.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen for the apps in front of which the bubble fades out: lists them, adds one picked from the
 * installed apps and removes them.
 */
public class BlacklistActivity extends Activity {

	private ListView listView;
	/**
	 * Hidden from the start once the dismiss button has been pressed, because the flag is read
	 * back on every create.
	 */
	private LinearLayout helpLayout;
	private ImageButton dismissHelpButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blacklist);
		initializeUIElements();
		// Runs after initializeUIElements, since it needs listView, which is only found there.
		loadBlacklist();
	}

	private void initializeUIElements() {
		helpLayout = (LinearLayout) findViewById(R.id.blacklist_list_help_layout);
		dismissHelpButton = (ImageButton) findViewById(R.id.blacklist_list_dismiss_help);
		listView = (ListView) findViewById(R.id.blacklist_list_list_view);
		// With the help switched off, the dismiss button gets no listener.
		if (!PreferenceHelper.isShowBlackListHelp(this)) {
			helpLayout.setVisibility(View.GONE);
		} else {
			dismissHelpButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					helpLayout.setVisibility(View.GONE);
					PreferenceHelper.setShowBlackListHelp(BlacklistActivity.this, false);
				}
			});
		}
		// Tapping the empty placeholder opens the same picker as the menu's add action.
		TextView emptyView = (TextView) findViewById(android.R.id.empty);
		emptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showAppPicker();
			}
		});
		// ListView shows emptyView only while the adapter has zero rows.
		listView.setEmptyView(emptyView);
	}

	private void loadBlacklist() {
		// A null result becomes an empty list, so the adapter always gets a list and the empty
		// view appears. Each call builds a new adapter instead of updating the old one.
		List<String> blacklist = DBUtil.getBlacklist(this);
		listView.setAdapter(new BlacklistAdapter(this, blacklist != null ? blacklist : new ArrayList<String>()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.blacklist, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int id = item.getItemId();
		if (id == R.id.action_add_blacklist) {
			showAppPicker();
		} else if (id == R.id.action_black_list_help) {
			DialogHelper.showDialog("Help - blacklist", getString(R.string.help_blacklist), getFragmentManager());
		} else {
			// Items this screen does not know go to the framework, and its answer is returned.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Lists the installed apps that have a launcher entry; a pick blacklists the app.
	 */
	private void showAppPicker() {
		final PackageManager packageManager = getPackageManager();
		Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
		launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// ACTION_MAIN with CATEGORY_LAUNCHER yields one ResolveInfo per launcher activity, so an
		// app with two launcher entries is listed twice.
		final List<ResolveInfo> apps = packageManager.queryIntentActivities(launcherIntent, 0);
		// The sort uses the label from the package manager, so the picker is alphabetical by
		// display name.
		Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));

		View pickerView = getLayoutInflater().inflate(R.layout.app_picker_main, null);
		ListView appsList = (ListView) pickerView.findViewById(R.id.appslist);
		appsList.setAdapter(new ArrayAdapter<ResolveInfo>(this, R.layout.app_picker_list_item, apps) {

			@Override
			public View getView(int pos, View convertView, ViewGroup parent) {
				// A recycled row is reused, and only its icon and title are replaced.
				View v = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.app_picker_list_item, parent, false);
				ResolveInfo app = getItem(pos);
				((ImageView) v.findViewById(R.id.appicon)).setImageDrawable(app.loadIcon(packageManager));
				((TextView) v.findViewById(R.id.apptitle)).setText(app.loadLabel(packageManager));
				return v;
			}
		});
		// show() returns the dialog, so the click listener below can dismiss it.
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.action_add_blacklist).setView(pickerView).show();
		appsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// position indexes the same sorted apps list the adapter shows. Only the package
				// name is stored, not the activity.
				addToBlacklist(apps.get(position).activityInfo.packageName);
			}
		});
	}

	private void addToBlacklist(String packageName) {
		// DBUtil returns -1 on failure; the list is then left unchanged and only the error toast
		// shows.
		if (DBUtil.addBlacklistItem(this, packageName) == -1) {
			Toast.makeText(this, getString(R.string.toast_message_blacklist_added_error), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getString(R.string.toast_message_blacklist_added), Toast.LENGTH_SHORT).show();
			loadBlacklist();
			// Sends the refresh broadcast with the text "Blacklist updated".
			BroadcastUtils.sendRefreshWithSpeech(this, "Blacklist updated", 2000, false);
		}
	}

	/**
	 * Same steps as addToBlacklist: -1 shows the error toast, anything else reloads the list and
	 * sends the refresh.
	 */
	public void deleteFromBlacklist(String packageName) {
		if (DBUtil.deleteBlacklistItem(this, packageName) == -1) {
			Toast.makeText(this, getString(R.string.toast_message_blacklist_removed_error), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getString(R.string.toast_message_blacklist_removed), Toast.LENGTH_SHORT).show();
			loadBlacklist();
			BroadcastUtils.sendRefreshWithSpeech(this, "Blacklist updated", 2000, false);
		}
	}
}
