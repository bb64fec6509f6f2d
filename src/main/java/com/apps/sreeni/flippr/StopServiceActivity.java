package com.apps.sreeni.flippr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.apps.sreeni.flippr.util.BroadcastUtils;

/**
 * Target of the notification's actions, with no screen of its own: Locate (INTENT_ACTION_LOCATE)
 * makes the bubble show itself, anything else stops FlipprService.
 */
public class StopServiceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (FlipprService.INTENT_ACTION_LOCATE.equals(getIntent().getAction())) {
			BroadcastUtils.sendLocate(this);
		} else {
			Intent stopIntent = new Intent(this, FlipprService.class);
			// Stopping is requested through a start command carrying ACTION_STOP, so the service
			// performs its own shutdown.
			stopIntent.putExtra(FlipprService.INTENT_EXTRA_ACTION, FlipprService.ACTION_STOP);
			startService(stopIntent);
		}
		// Both branches finish at once; the activity never shows a screen.
		finish();
	}
}
