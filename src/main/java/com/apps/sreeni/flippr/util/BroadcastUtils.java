package com.apps.sreeni.flippr.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastUtils {

	//BROADCASTS
	public static final String BROADCAST_ACTION_REFRESH = "BROADCAST_ACTION_REFRESH";
	public static final String BROADCAST_ACTION_LOCATE = "BROADCAST_ACTION_LOCATE";
	public static final String BROADCAST_ACTION_SHOW_MESSAGE = "BROADCAST_ACTION_SHOW_MESSAGE";
	public static final String BROADCAST_ACTION_HIDE = "BROADCAST_ACTION_HIDE";
	public static final String BROADCAST_ACTION_HIDE_STUB = "BROADCAST_ACTION_HIDE_STUB";
	public static final String BROADCAST_ACTION_WALKTHROUGH_COMPLETED = "BROADCAST_ACTION_WALKTHROUGH_COMPLETED";
	public static final String BROADCAST_ACTION_WALKTHROUGH_MESSAGE = "BROADCAST_ACTION_WALKTHROUGH_MESSAGE";

	//BROADCAST PARAMS
	public static final String INTENT_EXTRA_SPEECH_MESSAGE_DURATION = "INTENT_EXTRA_SPEECH_MESSAGE_DURATION";
	public static final String INTENT_EXTRA_SPEECH_MESSAGE = "INTENT_EXTRA_SPEECH_MESSAGE";
	public static final String INTENT_EXTRA_STEP = "INTENT_EXTRA_STEP";
	public static final String INTENT_EXTRA_RETAIN = "INTENT_EXTRA_RETAIN";

	/**
	 * send a refresh broadcast
	 * 
	 * @param context
	 */
	public static void sendRefresh(Context context) {
		Intent localIntent = new Intent(BROADCAST_ACTION_REFRESH);
		LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
	}

	/**
	 * send a refresh intent, with speech message display
	 * 
	 * @param context
	 * @param message
	 * @param duration
	 * @param retain 
	 */
	public static void sendRefreshWithSpeech(Context context, String message, int duration, boolean retain) {
		// Uses the same action as sendRefresh, so refresh receivers have to handle intents both
		// with and without the speech extras.
		Intent localIntent = new Intent(BROADCAST_ACTION_REFRESH);
		localIntent.putExtra(INTENT_EXTRA_SPEECH_MESSAGE, message);
		localIntent.putExtra(INTENT_EXTRA_SPEECH_MESSAGE_DURATION, duration);
		localIntent.putExtra(INTENT_EXTRA_RETAIN, retain);
		LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
	}

	/**
	 * send a walkthrough message 
	 * 
	 * @param context
	 * @param step
	 * @param retain - whether this message needs to be retained for later
	 */
	public static void sendWalkthroughMessage(Context context, int step, boolean retain) {
		// The step number is sent with no range check; receivers decide which steps are valid.
		Intent localIntent = new Intent(BROADCAST_ACTION_WALKTHROUGH_MESSAGE);
		localIntent.putExtra(INTENT_EXTRA_STEP, step);
		localIntent.putExtra(INTENT_EXTRA_RETAIN, retain);
		LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
	}

	/**
	 * Send a broadcast to indicate that walkthrough is complete
	 * 
	 * @param context
	 */
	public static void sendWalkthroughCompleted(Context context) {
		Intent localIntent = new Intent(BROADCAST_ACTION_WALKTHROUGH_COMPLETED);
		LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
	}

	/**
	 * send a locate broadcast
	 * 
	 * @param context
	 */
	public static void sendLocate(Context context) {
		Intent localIntent = new Intent(BROADCAST_ACTION_LOCATE);
		LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
	}

	/**
	 * send a hide broadcast
	 * 
	 * @param context
	 */
	public static void sendHide(Context context) {
		Intent localIntent = new Intent(BROADCAST_ACTION_HIDE);
		LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
	}

	/**
	 * send a broadcast to hide the stub
	 * 
	 * @param context
	 */
	public static void sendHideStub(Context context) {
		Intent localIntent = new Intent(BROADCAST_ACTION_HIDE_STUB);
		LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
	}
	
}
