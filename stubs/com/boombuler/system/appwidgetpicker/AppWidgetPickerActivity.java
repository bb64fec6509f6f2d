/*
 * STAND-IN: a small replacement for the widget picker of the third-party library
 * com.boombuler.system.appwidgetpicker, which no registry serves. Written from its one caller,
 * WidgetListActivity: it takes AppWidgetManager.EXTRA_APPWIDGET_ID, lists the installed widget
 * providers by label, binds the id to the one picked and answers RESULT_OK; when binding is not
 * allowed, or on Back, it answers RESULT_CANCELED. Either way the id goes back in the result.
 */
package com.boombuler.system.appwidgetpicker;

import android.app.ListActivity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppWidgetPickerActivity extends ListActivity {

	private int mAppWidgetId;
	private List<AppWidgetProviderInfo> mProviders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		mProviders = new ArrayList<AppWidgetProviderInfo>(AppWidgetManager.getInstance(this).getInstalledProviders());
		Collections.sort(mProviders, new Comparator<AppWidgetProviderInfo>() {
			@Override
			public int compare(AppWidgetProviderInfo a, AppWidgetProviderInfo b) {
				return String.valueOf(a.label).compareToIgnoreCase(String.valueOf(b.label));
			}
		});
		List<String> labels = new ArrayList<String>();
		for (AppWidgetProviderInfo provider : mProviders) {
			labels.add(provider.label);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		setResult(RESULT_CANCELED, getResultIntent());
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		boolean isBound = AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(mAppWidgetId, mProviders.get(position).provider);
		setResult(isBound ? RESULT_OK : RESULT_CANCELED, getResultIntent());
		finish();
	}

	private Intent getResultIntent() {
		return new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
	}
}
