package com.apps.sreeni.flippr;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.apps.sreeni.flippr.util.BroadcastUtils;

/**
 * Invisible screen started while the overlay shows a widget, so that the Back key reaches the app:
 * Back hides the overlay. It closes itself when the overlay is hidden another way
 * (BROADCAST_ACTION_HIDE_STUB).
 */
public class StubActivity extends Activity {

	private BroadcastReceiver hideStubReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stub);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		LocalBroadcastManager.getInstance(this).registerReceiver(hideStubReceiver, new IntentFilter(BroadcastUtils.BROADCAST_ACTION_HIDE_STUB));
	}

	@Override
	public void onBackPressed() {
		// The overlay is told to hide before this screen closes, so Back dismisses both.
		BroadcastUtils.sendHide(this);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(hideStubReceiver);
	}
}
