/*
 * Runs FlipprService's overlay on data built through the app's own screens. Its views are found
 * with overlay(...) and overlayViews() after synthetic touches, broadcasts and notification
 * actions. A move away from the bubble picks what the ViewFlipper shows: the horizontal distance
 * picks a widget within the current group and the vertical distance picks a group. With Home
 * (Clock, Notes) and Work (Mail), children 0, 1 and 2 are Clock, Notes and Mail. A preference
 * changed mid-test takes effect only after a refresh broadcast. Each step that posts delayed work
 * is followed by idle(...) before its result is read.
 */
package com.apps.sreeni.flippr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ViewFlipper;

import com.apps.sreeni.flippr.adapters.IconAdapter;
import com.apps.sreeni.flippr.customviews.CircleImageView;
import com.apps.sreeni.flippr.customviews.SpeechBubble;
import com.apps.sreeni.flippr.db.DBUtil;
import com.apps.sreeni.flippr.util.BroadcastUtils;
import com.apps.sreeni.flippr.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The overlay: showing and picking, shortcuts, gestures, dragging the bubble, broadcasts, the
 * notification, the back key, and the overlay's side of widget configuration and the blacklist.
 * The bubble sits on the left edge of the 320x470 screen, 48x96 pixels, centred at y 235; one
 * widget cell is 48 pixels past the bubble and, for two groups, one group cell 59 pixels past it.
 */
public class OverlayTest extends AppTestBase {

	/**
	 * x 108 lies past the bubble and its first widget cell, so a move there shows the group's
	 * second widget. x 300 overshoots the last cell and keeps that pick.
	 */
	private static final float NEXT_WIDGET_X = 108;
	/**
	 * y 400 is 165 pixels below the bubble's centre at 235, which is far enough to pick the next
	 * group; 470 - 400 places the same distance above the centre.
	 */
	private static final float NEXT_GROUP_Y = 400;

	/** Two widget groups: Home with Clock and Notes, Work with Mail. */
	private void addTwoWidgetGroups() throws Exception {
		WidgetGroupsActivity groups = launch();
		installProvider("Clock");
		installProvider("Notes");
		installProvider("Mail");
		addGroup(groups, 0, "Home");
		WidgetListActivity home = openGroup(groups, 0, WidgetListActivity.class).get();
		addWidget(home, "Clock");
		addWidget(home, "Notes");
		// Work is added after Home's widgets, so it is the second row and is opened at index 1.
		addGroup(groups, 0, "Work");
		addWidget(openGroup(groups, 1, WidgetListActivity.class).get(), "Mail");
	}

	private ImageView bubble() {
		return overlay(ImageView.class);
	}

	private ViewFlipper flipper() {
		return overlay(ViewFlipper.class);
	}

	/**
	 * This fails if no SpeechBubble is present; tests that expect none call overlay directly,
	 * which then returns null.
	 */
	private String speech() {
		return overlay(SpeechBubble.class).getText().toString();
	}

	/** Touch, move to the next widget and release: the layout stays shown. */
	private void showNextWidget() {
		touch(bubble(), MotionEvent.ACTION_DOWN, 5, 235);
		touch(bubble(), MotionEvent.ACTION_MOVE, NEXT_WIDGET_X, 235);
		touch(bubble(), MotionEvent.ACTION_UP, NEXT_WIDGET_X, 235);
		// The idle lets the work posted on release run, so the layout is settled before the caller
		// reads it.
		idle(200);
	}

	/** A gesture on a widget, as its host view sees it while the widget's own views take it. */
	private static void gesture(ViewGroup view, float fromX, float fromY, float toX, float toY) {
		long now = SystemClock.uptimeMillis();
		// onInterceptTouchEvent is called directly rather than dispatchTouchEvent, which is the
		// path the host view sees while the widget's own views consume the touch. The UP comes 100
		// ms after the DOWN.
		view.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.onInterceptTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
		idle(200);
	}

	@Test
	public void touchingTheBubbleShowsTheWidgetAndMovingPicksWidgetAndGroup() throws Exception {
		addTwoWidgetGroups();
		startService();
		ViewFlipper flipper = flipper();
		// There is one flipper child per widget across all groups, and the flipper stays hidden
		// until the bubble is touched.
		assertEquals(3, flipper.getChildCount());
		assertEquals(View.GONE, flipper.getVisibility());

		touch(bubble(), MotionEvent.ACTION_DOWN, 5, 235);
		assertEquals(View.VISIBLE, flipper.getVisibility());
		assertEquals(0, flipper.getDisplayedChild());
		touch(bubble(), MotionEvent.ACTION_MOVE, NEXT_WIDGET_X, 235);
		assertEquals(1, flipper.getDisplayedChild());
		touch(bubble(), MotionEvent.ACTION_MOVE, 5, NEXT_GROUP_Y);
		assertEquals(2, flipper.getDisplayedChild());
		// A release after a move leaves the layout shown on the widget that was picked.
		touch(bubble(), MotionEvent.ACTION_UP, 5, NEXT_GROUP_Y);
		idle(200);
		assertEquals(View.VISIBLE, flipper.getVisibility());

		// A touch on the bubble while the layout is shown hides it again.
		touch(bubble(), MotionEvent.ACTION_DOWN, 5, 235);
		idle(200);
		assertEquals(View.GONE, flipper.getVisibility());

		showNextWidget();
		assertEquals(View.VISIBLE, flipper.getVisibility());
		// A touch at (300, 10), away from the widget, also hides the layout.
		touch(flipper, MotionEvent.ACTION_DOWN, 300, 10);
		idle(200);
		assertEquals(View.GONE, flipper.getVisibility());
	}

	@Test
	public void aRotationAfterTheLastGroupIsDeletedKeepsTheBubble() throws Exception {
		WidgetGroupsActivity groups = launch();
		installProvider("Clock");
		addGroup(groups, 0, "Home");
		addWidget(openGroup(groups, 0, WidgetListActivity.class).get(), "Clock");
		startService();
		// The only group is deleted while the service runs, so the overlay has no widgets left and
		// no flipper.
		clickRowMenu((ListView) groups.findViewById(R.id.widget_group_list_view), 0, R.id.widget_group_list_item_overflow, R.id.overflow_delete);
		clickPositive(ShadowAlertDialog.getLatestAlertDialog());
		idle(100);
		assertEquals(null, flipper());
		// A configuration change rebuilds the overlay, and the bubble must still be shown even
		// with no groups at all.
		app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
		idle(100);
		assertEquals(View.VISIBLE, bubble().getVisibility());
	}

	@Test
	public void cellsStartPastTheBubbleAndAMoveBeyondTheLastCellKeepsTheLastPick() throws Exception {
		addTwoWidgetGroups();
		startService();
		ViewFlipper flipper = flipper();
		touch(bubble(), MotionEvent.ACTION_DOWN, 5, 235);
		// x 40 is still within the 48-pixel-wide bubble, so no widget cell has been reached and
		// child 0 stays shown.
		touch(bubble(), MotionEvent.ACTION_MOVE, 40, 235);
		assertEquals(0, flipper.getDisplayedChild());
		touch(bubble(), MotionEvent.ACTION_MOVE, NEXT_WIDGET_X, 235);
		touch(bubble(), MotionEvent.ACTION_MOVE, 300, 235);
		assertEquals(1, flipper.getDisplayedChild());

		// Groups are picked by distance, above the bubble as below it.
		touch(bubble(), MotionEvent.ACTION_MOVE, 5, 470 - NEXT_GROUP_Y);
		assertEquals(2, flipper.getDisplayedChild());
		// A move back toward the bubble to y 109 returns to Home's first widget.
		touch(bubble(), MotionEvent.ACTION_MOVE, 5, 109);
		assertEquals(0, flipper.getDisplayedChild());
		touch(bubble(), MotionEvent.ACTION_UP, 5, 109);
		idle(200);
	}

	@Test
	public void shortcutsShowInAGridOrOneAtATimeAndATapLaunchesOne() throws Exception {
		WidgetGroupsActivity groups = launch();
		addGroup(groups, 1, "Tools");
		ShortcutListActivity shortcuts = openGroup(groups, 0, ShortcutListActivity.class).get();
		addShortcut(shortcuts, "Dial", new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123")));
		addShortcut(shortcuts, "Map", new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0")));
		startService();
		// Earlier starts are cleared, so the next started activity is the shortcut's own intent.
		clearStartedActivities();

		touch(bubble(), MotionEvent.ACTION_DOWN, 5, 235);
		GridView grid = (GridView) flipper().getCurrentView();
		assertTrue(grid.getAdapter() instanceof IconAdapter);
		assertEquals(2, grid.getAdapter().getCount());
		((View) grid.getAdapter().getItem(1)).performClick();
		assertEquals("geo:0,0", shadowOf(app).getNextStartedActivity().getDataString());
		idle(200);
		assertEquals(View.GONE, flipper().getVisibility());

		// With show-all turned off and applied by the refresh, the current view is a single icon,
		// and the first shortcut, Dial, is the one shown.
		setPreference("flippr_pref_show_all_shortcuts", false);
		BroadcastUtils.sendRefresh(app);
		idle(100);
		touch(bubble(), MotionEvent.ACTION_DOWN, 5, 235);
		View icon = flipper().getCurrentView();
		assertTrue(icon instanceof ImageView);
		icon.performClick();
		assertEquals("tel:123", shadowOf(app).getNextStartedActivity().getDataString());
		idle(200);
		assertEquals(View.GONE, flipper().getVisibility());
	}

	@Test
	public void swipesOnAWidgetHideTheLayoutOrMoveBetweenWidgetsAndGroups() throws Exception {
		addTwoWidgetGroups();
		startService();
		showNextWidget();
		// Under the default swipe action, a leftward swipe on the widget hides the layout.
		gesture((ViewGroup) flipper().getCurrentView(), 100, 100, 10, 100);
		assertEquals(View.GONE, flipper().getVisibility());

		// Swipe action "2" makes swipes move through the flipper instead: a rightward swipe goes
		// back one widget and an upward swipe moves to the next group. With hide-on-interaction
		// on, a near-still tap hides the layout.
		setPreference("flippr_pref_swipe_action", "2");
		setPreference("flippr_pref_hide_on_interaction", true);
		BroadcastUtils.sendRefresh(app);
		idle(100);
		showNextWidget();
		assertEquals(1, flipper().getDisplayedChild());
		gesture((ViewGroup) flipper().getCurrentView(), 10, 100, 100, 100);
		assertEquals(0, flipper().getDisplayedChild());
		gesture((ViewGroup) flipper().getCurrentView(), 100, 100, 100, 10);
		assertEquals(2, flipper().getDisplayedChild());
		assertEquals(View.VISIBLE, flipper().getVisibility());
		gesture((ViewGroup) flipper().getCurrentView(), 100, 100, 101, 101);
		assertEquals(View.GONE, flipper().getVisibility());
	}

	@Test
	public void longPressingAWidgetOpensItsConfigurationWhichSavesItself() throws Exception {
		addTwoWidgetGroups();
		startService();
		showNextWidget();
		clearStartedActivities();
		long now = SystemClock.uptimeMillis();
		((ViewGroup) flipper().getCurrentView()).onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idle(1000);

		Intent configure = shadowOf(app).getNextStartedActivity();
		// The configure intent carries INTENT_EXTRA_COMMIT set to true, and pressing back then
		// saves the new row span straight to the database.
		assertTrue(configure.getBooleanExtra("INTENT_EXTRA_COMMIT", false));
		WidgetConfigurationActivity configuration = Robolectric.buildActivity(WidgetConfigurationActivity.class, configure).setup().get();
		((NumberPicker) configuration.findViewById(R.id.widget_configure_row_picker)).setValue(3);
		configuration.onBackPressed();
		idle(100);
		// Group 1's widget at index 1 is Notes, the widget showNextWidget brought into view.
		assertEquals(3, DBUtil.getAllWidgetsForGroup(app, 1).get(1).getRowSpan());
		assertEquals("Widget updated", speech());
	}

	/** Holds the bubble for three seconds, drags it to (x, y) and drops it there. */
	private void dragBubble(float downX, float x, float y) throws InterruptedException {
		touch(bubble(), MotionEvent.ACTION_DOWN, downX, 235);
		Thread.sleep(3000);
		touch(bubble(), MotionEvent.ACTION_MOVE, x, y);
		touch(bubble(), MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Gives the view's centre on screen along axis 0 (x) or 1 (y). For example, a view at x 100
	 * that is 40 wide gives 120.
	 */
	private static float centre(View target, int axis) {
		int[] location = new int[2];
		target.getLocationOnScreen(location);
		return location[axis] + (axis == 0 ? target.getWidth() : target.getHeight()) / 2f;
	}

	@Test
	public void aHeldBubbleSnapsToTheNearerEdgeWhenDroppedAndStopsOnTheStopTarget() throws Exception {
		addTwoWidgetGroups();
		ServiceController<FlipprService> service = startService();
		// A drop at x 250 of the 320-pixel width is nearer the right edge, so the left-side flag
		// turns off.
		dragBubble(5, 250, 300);
		idle(500);
		assertFalse(PreferenceHelper.isShowFlipprOnLeft(app));
		assertEquals(53, PreferenceHelper.getMarkerPosition(app));
		int[] location = new int[2];
		bubble().getLocationOnScreen(location);
		// Snapped to the right, the bubble sits at x 310, 10 pixels in from the edge.
		assertEquals(310, location[0]);

		CircleImageView stop = overlay(CircleImageView.class);
		// The drag starts at x 315 because the bubble now lies at the right edge. The drop on the
		// stop target's centre then stops the service after its delay.
		dragBubble(315, centre(stop, 0), centre(stop, 1));
		idle(1600);
		assertEquals("Stopping flippr", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void theAppInFrontIsBlacklistedOnTheBlacklistTargetAndTheBubbleFadesWhileItIsInFront() throws Exception {
		addTwoWidgetGroups();
		startService();
		ActivityManager activityManager = app.getSystemService(ActivityManager.class);
		// The shadow ActivityManager is given a top task and a foreground process for the same
		// package, so the service sees that app in front.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.example.mail", "com.example.mail.Inbox");
		shadowOf(activityManager).setTasks(Collections.singletonList(task));
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		process.pkgList = new String[] { "com.example.mail" };
		shadowOf(activityManager).setProcesses(Collections.singletonList(process));

		// The blacklist target is the overlay view added right after the CircleImageView that
		// serves as the stop target.
		View target = overlayViews().get(overlayViews().lastIndexOf(overlay(CircleImageView.class)) + 1);
		dragBubble(5, centre(target, 0), centre(target, 1));
		idle(100);
		assertEquals("App blacklisted", ShadowToast.getTextOfLatestToast());
		assertEquals("com.example.mail", DBUtil.getBlacklist(app).get(0));

		// The service looks at the apps in front a second after it starts, then every five.
		Thread.sleep(1200);
		idle(1200);
		// Once the blacklisted app is seen in front, the bubble is hidden.
		assertEquals(View.GONE, bubble().getVisibility());
	}

	@Test
	public void broadcastsRunTheWalkthroughRefreshSpeakHideAndLocate() throws Exception {
		addTwoWidgetGroups();
		startService();
		// Walkthrough step 3 is delayed like the greeting, hence the longer idle.
		BroadcastUtils.sendWalkthroughMessage(app, 3, false);
		idle(600);
		assertEquals("Touch '+' button to add a widget.", speech());

		// A refresh that carries speech shows its text at once and also ends the walkthrough.
		BroadcastUtils.sendRefreshWithSpeech(app, "Widget added", 2000, false);
		idle(10);
		assertEquals("Widget added", speech());
		assertFalse(PreferenceHelper.isWalkthrough(app));

		// A raw local broadcast with only a message extra is enough to make the bubble speak.
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BroadcastUtils.BROADCAST_ACTION_SHOW_MESSAGE)
				.putExtra(BroadcastUtils.INTENT_EXTRA_SPEECH_MESSAGE, "Hello"));
		idle(10);
		assertEquals("Hello", speech());

		showNextWidget();
		BroadcastUtils.sendHide(app);
		idle(200);
		assertEquals(View.GONE, flipper().getVisibility());

		BroadcastUtils.sendLocate(app);
		idle(10);
		assertEquals("I'm here!", speech());
	}

	@Test
	public void walkthroughMessagesStillDueAreDroppedWithoutSpeechOrOnceTheServiceStops() {
		// With speech turned off, the walkthrough greeting is still spoken. However, walkthrough
		// messages still due after a refresh are dropped, so no bubble remains even after
		// idle(5000).
		setPreference("flippr_pref_speech", false);
		PreferenceHelper.setWalkthrough(app, true);
		ServiceController<FlipprService> service = startService();
		idle(500);
		assertEquals("Hi, I'm Flippr!", speech());
		BroadcastUtils.sendRefresh(app);
		idle(5000);
		assertEquals(null, overlay(SpeechBubble.class));

		PreferenceHelper.setWalkthrough(app, true);
		BroadcastUtils.sendWalkthroughMessage(app, 3, false);
		idle(10);
		// A walkthrough message is queued, then the service is destroyed before it is due; no
		// overlay view may appear afterwards.
		destroyService(service);
		idle(1000);
		assertTrue(overlayViews().isEmpty());
	}

	@Test
	public void theNotificationOpensTheAppAndItsStopActionStopsTheService() {
		ServiceController<FlipprService> service = startService();
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		// The content intent opens the groups screen, and by default the notification has exactly
		// one action, Stop.
		assertEquals(new ComponentName(app, WidgetGroupsActivity.class), shadowOf(notification.contentIntent).getSavedIntent().getComponent());
		assertEquals(1, notification.actions.length);
		assertEquals("Stop Flippr", notification.actions[0].title);

		Intent stop = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
		// StopServiceActivity finishes as soon as it is created and passes the stop on as a
		// service start. Delivering that start with id 2 makes the service stop itself.
		StopServiceActivity stopper = Robolectric.buildActivity(StopServiceActivity.class, stop).create().get();
		assertTrue(stopper.isFinishing());
		service.withIntent(shadowOf(stopper).getNextStartedService()).startCommand(0, 2);
		idle(10);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void withAnInvisibleTriggerTheNotificationsLocateActionShowsTheBubble() {
		setPreference("flippr_pref_invisible", true);
		ServiceController<FlipprService> service = startService();
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		// With the invisible trigger on, a second action, Locate, follows Stop.
		assertEquals("Locate", notification.actions[1].title);

		Intent locate = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
		// The Locate intent goes through the same StopServiceActivity but makes the bubble speak,
		// and it does not stop the service.
		Robolectric.buildActivity(StopServiceActivity.class, locate).create();
		idle(10);
		assertEquals("I'm here!", speech());
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void withHideOnBackTheStubActivityHidesTheLayoutOnBackAndClosesWhenItIsHidden() throws Exception {
		setPreference("flippr_pref_hide_back_key", true);
		addTwoWidgetGroups();
		startService();
		clearStartedActivities();
		showNextWidget();
		// With hide-on-back enabled, showing the layout starts StubActivity so that the back key
		// can reach the overlay.
		Intent stubIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(app, StubActivity.class), stubIntent.getComponent());
		StubActivity stub = Robolectric.buildActivity(StubActivity.class, stubIntent).setup().get();
		// Back on the stub hides the layout and finishes the stub.
		stub.onBackPressed();
		idle(200);
		assertEquals(View.GONE, flipper().getVisibility());
		assertTrue(stub.isFinishing());

		showNextWidget();
		StubActivity secondStub = Robolectric.buildActivity(StubActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// Hiding the layout from the bubble also finishes the stub that is open at that time.
		touch(bubble(), MotionEvent.ACTION_DOWN, 5, 235);
		idle(200);
		assertTrue(secondStub.isFinishing());
	}
}
