package com.apps.sreeni.flippr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.apps.sreeni.flippr.adapters.IconAdapter;
import com.apps.sreeni.flippr.beans.AppWidgetHostViewWrapper;
import com.apps.sreeni.flippr.beans.ShortcutItem;
import com.apps.sreeni.flippr.beans.WidgetGroup;
import com.apps.sreeni.flippr.beans.WidgetItem;
import com.apps.sreeni.flippr.beans.XYHolder;
import com.apps.sreeni.flippr.customviews.CircleImageView;
import com.apps.sreeni.flippr.customviews.CustomAppWidgetHost;
import com.apps.sreeni.flippr.customviews.CustomAppWidgetHostView;
import com.apps.sreeni.flippr.customviews.SpeechBubble;
import com.apps.sreeni.flippr.customviews.SwipeableGridView;
import com.apps.sreeni.flippr.db.DBUtil;
import com.apps.sreeni.flippr.util.AnimationUtils;
import com.apps.sreeni.flippr.util.BroadcastUtils;
import com.apps.sreeni.flippr.util.Constants;
import com.apps.sreeni.flippr.util.DimensionUtils;
import com.apps.sreeni.flippr.util.Dims;
import com.apps.sreeni.flippr.util.GlobalUtil;
import com.apps.sreeni.flippr.util.PreferenceHelper;
import com.apps.sreeni.flippr.util.PreferenceHolder;
import com.apps.sreeni.flippr.util.WindowLayoutProvider;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class FlipprService extends Service implements CustomAppWidgetHostView.OnSwipeListener, View.OnLongClickListener {
	/**
	 * Values read from the INTENT_EXTRA_ACTION int extra in onHandleIntent; a missing extra reads
	 * as -1 and matches neither, so such a start request leaves the running overlay as it is.
	 */
	public static final int ACTION_REFRESH = 1;
	public static final int ACTION_STOP = 2;


	public static final String INTENT_EXTRA_ACTION = "INTENT_EXTRA_ACTION";
	/**
	 * Set as the action of the alarm intent built by scheduleRestart; onStartCommand does not look
	 * at the action, so such a start only runs the INTENT_EXTRA_ACTION check.
	 */
	public static final String INTENT_ACTION_RESTART = "INTENT_ACTION_RESTART";
	
	// Drag Actions
	private static final int DRAG_ACTION_STOP = 1;
	/**
	 * Codes returned by checkDragAction and consumed by runDragAction; 0 means the finger is over
	 * neither target, and a release there repositions the bubble instead.
	 */
	private static final int DRAG_ACTION_BLACKLIST = 2;

	/**
	 * Action on the notification's Locate intent to StopServiceActivity; it also keeps that
	 * PendingIntent distinct from the stop one, since both use request code 0 and the same target
	 * class.
	 */
	public static final String INTENT_ACTION_LOCATE = "INTENT_ACTION_LOCATE";

	private static String TAG = "FlipprService";

	/**
	 * Padding in pixels on every side of a shortcut icon; it is added twice to each axis of the
	 * icon's intrinsic size when the shortcut's dimensions are computed.
	 */
	private int mShortcutImagePadding = 10;


	/**
	 * SHOWN while the flipper is open beside the bubble; the bubble's touch handler reads it to
	 * decide whether a press opens or closes the layout.
	 */
	private enum BubbleState {
		HIDDEN, SHOWN
	};

	/**
	 * Set only by an animated hideWidgetLayout and cleared when its slide-out ends; while true,
	 * further hide calls do nothing, and bubbleState stays SHOWN until the end.
	 */
	boolean isAnimating = false;
	BubbleState bubbleState = BubbleState.HIDDEN;

	private AppWidgetManager mAppWidgetManager;
	private CustomAppWidgetHost mAppWidgetHost;

	private int availableScreenWidth;
	private int bubbleWidth;
	private int bubbleHeight;
	private int bubbleWidthOriginal; // used for calculations only, unchanged
										// from original bubble width
	private int bubbleHeightOriginal; // used for calculations only, unchanged
										// from original bubble height
	private int screenHeight;
	private int screenWidth;
	/**
	 * Number of pixels of the bubble left on screen: the bubble window is placed so the rest of
	 * its width hangs off the screen edge, and the flipper, grids and speech bubble are laid out
	 * against this strip.
	 */
	private int bubbleDisplayedWidth;

	private WindowManager windowManager;
	ActivityManager activityManager;
	private ViewFlipper flipper;
	private ImageView bubble;
	private SpeechBubble speechBubble;
	private TextSwitcher widgetNameSwitcher;
	private MarkerContainer markerFrame;
	/**
	 * Zero-height, full-width overlay whose width is read as the current window width;
	 * pollBubblePosition compares it with oldwidth to notice rotations.
	 */
	private View widthChecker;
	private View mLongPressView;
	Handler mHandler;
	/**
	 * Keyed by group position, which equals the group's index in widgetGroups after empty groups
	 * are dropped; each kept group's position is a key in exactly one of widgetMap and
	 * shortcutMap.
	 */
	HashMap<Integer, List<WidgetItem>> widgetMap = new HashMap<Integer, List<WidgetItem>>();
	HashMap<Integer, List<ShortcutItem>> shortcutMap = new HashMap<Integer, List<ShortcutItem>>();
	/**
	 * One wrapper per item of every group, in group order; flipper child i shows wrapper i, so a
	 * flat index is the sum of the earlier groups' sizes plus the item index.
	 */
	List<AppWidgetHostViewWrapper> widgetHostViewList = new ArrayList<AppWidgetHostViewWrapper>();
	/**
	 * One grid per shortcut group in widgetGroups order, filled only when showAllShortcuts is on;
	 * grid k is the flipper child after all item views, at widgetHostViewList.size() plus k.
	 */
	List<GridView> shortcutGrids = new ArrayList<GridView>();
	List<String> blacklist = new ArrayList<String>();
	List<WidgetGroup> widgetGroups;
	private GroupMarkerContainer groupMarkerFrame;
	private CircleImageView dragActionStop;
	private CircleImageView dragActionBlacklist;
	private FadeContainer fadeContainer;

	int currentGroup = 0;
	/**
	 * Id of the item currently shown in the flipper; MarkerContainer draws the marker whose item
	 * has this id fully opaque.
	 */
	int currentWidgetId = -1;
	/**
	 * Flipper child saved by cleanup so the next init can restore it when a refresh asks to retain
	 * the view.
	 */
	int oldDisplayedChild = -1;
	int currentWidgetIndex = 0;
	Timer pollTimer = new Timer();
	/**
	 * Last window width seen by pollBubblePosition; recalculateDimensions resets it to 0 so the
	 * next poll rechecks the bubble.
	 */
	int oldwidth = 0;

	/**
	 * Stops the poll while the screen is off and restarts it, with its one-second first delay,
	 * when the screen turns on.
	 */
	BroadcastReceiver myScreenBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				startPoller();
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				stopPoller();
			}

		}
	};

	boolean isDragging = false;
	/**
	 * Time of the bubble press when bubble dragging is enabled, or -1 when no hold is being timed;
	 * moving past the bubble in either direction resets it to -1, so a selection gesture never
	 * turns into a drag.
	 */
	long touchDownTime = -1;
	/**
	 * True while the dragged bubble is over a drag target, so the vibration, label and spin play
	 * only when the finger enters one.
	 */
	boolean isOverDragAction = false;

	/**
	 * Runs on configuration changes such as rotation: re-reads screen and bubble sizes, re-lays
	 * out every overlay and restarts the widget host listening.
	 */
	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent myIntent) {
			recalculateDimensions();
			if (mAppWidgetHost != null) {
				mAppWidgetHost.startListening();
			}
		}
	};
	private Bitmap mMarker;
	/**
	 * Zero-width, full-height counterpart of widthChecker; pollBubblePosition reads its height to
	 * recompute the bubble's y after a rotation.
	 */
	private View heightChecker;
	private FlipprBroadcastReceiver mLocalReceiver = new FlipprBroadcastReceiver();
	/**
	 * Reference point of the current bubble gesture. initialX is set to the screen edge on the
	 * bubble's side rather than to the touch x, so horizontal distance counts from that edge;
	 * initialY is the touch-down y and also sets the space used by calculateDivisionHeight.
	 */
	float initialX;
	float initialY;

	/**
	 * Only started use is supported; binding throws.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	/**
	 * Called from onStartCommand with each non-null start intent. Both actions are posted to
	 * mHandler, so they run on the main thread after the current message; ACTION_REFRESH rebuilds
	 * with no message, no walkthrough step and no restored child.
	 */
	protected void onHandleIntent(Intent intent) {
		int action = intent.getIntExtra(INTENT_EXTRA_ACTION, -1);
		if (action == ACTION_REFRESH) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					init(null, 0, -1, -1);
				}
			});

		} else if (action == ACTION_STOP) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					stopSelf();
				}
			});
		}
	}

	/**
	 * mHandler must exist before init, since the poll, the intro and the drag actions post to it.
	 * The configuration receiver is registered with the system, while the five refresh and
	 * messaging actions go through LocalBroadcastManager, so only senders in this process reach
	 * them.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		mHandler = new Handler();
		init(null, 0, -1, -1);

		// Register for update broadcasts
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		registerReceiver(mBroadcastReceiver, filter);

		// Register for local refresh broadcast
		IntentFilter mStatusIntentFilter = new IntentFilter();
		mStatusIntentFilter.addAction("BROADCAST_ACTION_REFRESH");
		mStatusIntentFilter.addAction("BROADCAST_ACTION_SHOW_MESSAGE");
		mStatusIntentFilter.addAction("BROADCAST_ACTION_WALKTHROUGH_MESSAGE");
		mStatusIntentFilter.addAction("BROADCAST_ACTION_HIDE");
		mStatusIntentFilter.addAction("BROADCAST_ACTION_LOCATE");
		LocalBroadcastManager.getInstance(this).registerReceiver(mLocalReceiver, mStatusIntentFilter);

		// Register for Screen on/off
		registerReceiver(myScreenBroadcast, new IntentFilter(Intent.ACTION_SCREEN_ON));
		// One receiver is registered under two filters, so it gets both screen actions; the single
		// unregisterReceiver in onDestroy removes both registrations.
		registerReceiver(myScreenBroadcast, new IntentFilter(Intent.ACTION_SCREEN_OFF));

	}

	/**
	 * Rebuilds every overlay from the database and preferences. message and duration go to the
	 * speech bubble, step is the walkthrough step (-1 for the first) and displayedChild the
	 * flipper child to restore (-1 for the default). The order matters: cleanup removes the last
	 * run's windows, initPreferences fills PreferenceHolder before anything reads it, the window
	 * manager must exist before any addView, and screen sizes before any layout params.
	 */
	private void init(String message, int duration, int step, int displayedChild) {
		cleanup();
		initializeData();
		initPreferences();
		initializeWindowManager();
		initializeScreenSize();
		initWidthChecker();
		initHeightChecker();
		boolean isWalkthrough = PreferenceHelper.isWalkthrough(this);

		
		// The speech bubble is created when speech is enabled or a walkthrough is running;
		// otherwise the field is nulled, and most callers test it before use.
		if (PreferenceHelper.isShowSpeech(this) || isWalkthrough) {
			initSpeechBubble();
		} else {
			speechBubble = null;
		}
		if(PreferenceHolder.fadeBackground){
			initFadeContainer();
		}
		initializeBubble();
		
		if(PreferenceHolder.dragActionsEnabled){
			initDragActions();
		}
		// The host, flipper, markers and name switcher are built only when at least one group has
		// items; with none, flipper stays null and the bubble's touch handler returns before it is
		// used.
		if (widgetMap.size() > 0 || shortcutMap.size() > 0) {
			initializeAppWidgetHost();

			initializeFlipper(displayedChild);
			initMarkerFrame();
			if(PreferenceHolder.showSwitcher){
				initTextSwitchers();	
			}else{
				widgetNameSwitcher = null;
			}
		}

		// A walkthrough shows the message even when speech is disabled, because the speech bubble
		// was created for it above.
		if ((!TextUtils.isEmpty(message) && PreferenceHelper.isShowSpeech(this)) || isWalkthrough) {

			if (speechBubble != null) {
				speechBubble.showMessage(message, duration);
			}

		}
		// Step -1 starts the intro at step 1. Step 4 is the last: it clears the walkthrough flag
		// before running, so the next init does not start the intro again.
		if (isWalkthrough) {
			if (step == -1) {
				runIntro(1);
			} else {
				if (step == 4) {
					PreferenceHelper.setWalkthrough(this, false);
				}
				runIntro(step);
			}
		}

		startPoller();
		// With the invisible trigger the bubble fades to alpha 0 over two seconds; a view at alpha
		// 0 still receives touches, so it keeps working as an invisible strip.
		if(PreferenceHelper.isInvisibleTrigger(this)){
			Animator anim = AnimationUtils.getFadeOutAnimator(bubble, 2000, new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					bubble.setAlpha(0f);
				}
			});
			anim.start();
		}
	}

	/**
	 * Copies preferences into static PreferenceHolder fields that the touch handler, layout and
	 * drawing code read; a preference change only takes effect after the next init.
	 */
	private void initPreferences() {
		PreferenceHolder.showFlipprOnLeft = PreferenceHelper.isShowFlipprOnLeft(this);
		PreferenceHolder.showSwitcher = PreferenceHelper.isShowSwitcher(this);
		PreferenceHolder.showAllShortcuts = PreferenceHelper.isShowAllShortcuts(this);
		PreferenceHolder.dragBubbleEnabled = PreferenceHelper.isDragBubbleEnabled(this);
		PreferenceHolder.dragActionsEnabled = PreferenceHelper.isDragActionEnabled(this);
		PreferenceHolder.hideOutsideTap = PreferenceHelper.isHideOutsideTap(this);
		PreferenceHolder.hideBackButton = PreferenceHelper.isHideOnBackButton(this);
		PreferenceHolder.vibrateEnabled = PreferenceHelper.isHapticFeedbackEnabled(this);
		PreferenceHolder.animationEnabled = PreferenceHelper.isAnimationEnabled(this);
		PreferenceHolder.widgetInAnimation = PreferenceHelper.getWidgetAnimation(this, true);
		PreferenceHolder.widgetOutAnimation = PreferenceHelper.getWidgetAnimation(this, false);
		PreferenceHolder.fadeBackground = PreferenceHelper.isFadeBackground(this);
		PreferenceHolder.fadeBackgroundColor = PreferenceHelper.getFadeBackColor(this);
		PreferenceHolder.fadeBackgroundTransparency = PreferenceHelper.getFadeBackTransparency(this);
		PreferenceHolder.markerPosition = PreferenceHelper.getMarkerPosition(this);
        PreferenceHolder.markerTransparency = PreferenceHelper.getMarkerTransparency(this);
	}

	/**
	 * Full-screen overlay tinted with the fade color and added hidden; showFadeContainer brings it
	 * in to the chosen transparency whenever the flipper opens.
	 */
	private void initFadeContainer() {
		fadeContainer = new FadeContainer(this);
		fadeContainer.setVisibility(View.GONE);
		fadeContainer.setBackgroundColor(PreferenceHolder.fadeBackgroundColor);
		LayoutParams windowParams = getFadeContainerParams();
		windowManager.addView(fadeContainer, windowParams);
	}

	/**
	 * Two round targets are added hidden near the bottom corners; they become visible only while
	 * the bubble is dragged, and checkDragAction hit-tests against their screen positions.
	 */
	private void initDragActions() {
		dragActionStop = new CircleImageView(this);
		dragActionStop.setBorderColor(Color.WHITE);
		dragActionStop.setBorderWidth(10);
		dragActionStop.setImageResource(R.drawable.ic_action_stop_dark);
		
		windowManager.addView(dragActionStop, getDragActionStopParams());
		dragActionStop.setVisibility(View.GONE);

		dragActionBlacklist = new CircleImageView(this);
		dragActionBlacklist.setBorderColor(Color.WHITE);
		dragActionBlacklist.setBorderWidth(10);
		dragActionBlacklist.setImageResource(R.drawable.ic_action_remove);
		windowManager.addView(dragActionBlacklist, getDragActionBlacklistParams());
		
		dragActionBlacklist.setVisibility(View.GONE);
	}


	/**
	 * Sets an inexact repeating RTC alarm, first due now and about every 10 seconds after, that
	 * starts this service with INTENT_ACTION_RESTART. With request code 0 and no flags, a repeated
	 * call matches the same PendingIntent, so the alarm is replaced rather than added.
	 */
	private void scheduleRestart() {
		Calendar cal = Calendar.getInstance();
		Intent intent = new Intent(this, FlipprService.class);
		intent.setAction(INTENT_ACTION_RESTART);
		PendingIntent pintent = PendingIntent.getService(this, 0, intent, 0);
		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarm.setInexactRepeating(AlarmManager.RTC, cal.getTimeInMillis(), 10 * 1000, pintent);

	}

	/**
	 * A cancelled Timer cannot schedule again, so a fresh one replaces any old one; the first poll
	 * comes one second after start, then every five seconds, on the Timer's own thread.
	 */
	private void startPoller() {
		if (pollTimer != null) {
			pollTimer.cancel();
		}
		pollTimer = new Timer();
		pollTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				doPolling();
			}
		}, 1000, 5000);
	}

	/**
	 * Timer tasks run off the main thread, so the view work is posted to mHandler.
	 */
	private void doPolling() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				pollBubblePosition();
				pollForegroundApplication();
			}
		});
	}

	/**
	 * Fades the bubble out over one second and then sets it GONE when any foreground package is on
	 * the blacklist and no drag is running. Otherwise it brings a GONE bubble back, fading to
	 * alpha 0 with the invisible trigger or to markerTransparency; a bubble already visible is
	 * left alone.
	 */
	private void pollForegroundApplication() {
		if (bubble != null) {
			String[] packageNames = getForegroundTask();
			boolean isFaded = false;
			if (packageNames != null && packageNames.length > 0) {
				for (String packageName : packageNames) {
					if (blacklist != null && blacklist.contains(packageName) && !isDragging) {
						// hide bubble
						Animator anim = AnimationUtils.getFadeOutAnimator(bubble, 1000, bubble.getAlpha(), new AnimatorListenerAdapter() {

							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								bubble.setVisibility(View.GONE);
							}
						});
						anim.start();
						isFaded = true;
						break;
					}

				}
			}
			if (!isFaded && bubble.getVisibility() == View.GONE) {
				// show only if hidden
				bubble.setVisibility(View.VISIBLE);
				Animator anim = AnimationUtils.getFadeInAnimator(bubble, 1000, PreferenceHelper.isInvisibleTrigger(this) ? 0f : PreferenceHolder.markerTransparency, null);
				anim.start();
				
			}
		}
	}

	/**
	 * Above API 20 the foreground is read from running processes of foreground importance, which
	 * can yield several packages; older releases use the top activity of the top task. An empty
	 * result is returned as null, so callers test one case.
	 */
	private String[] getForegroundTask() {
		String packageNames[] = null;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			packageNames = getActivePackages();
		} else {
			packageNames = getActivePackagesCompat();
		}
		if (packageNames != null && packageNames.length > 0) {
			return packageNames;
		} else {
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	private String[] getActivePackagesCompat() {
		final List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
		String[] activePackages = null;
		if (taskInfo.get(0) != null) {
			final ComponentName componentName = taskInfo.get(0).topActivity;
			activePackages = new String[] { componentName.getPackageName() };
		}
		return activePackages;
	}

	/**
	 * A set merges packages shared by several foreground processes, so each is listed once.
	 */
	private String[] getActivePackages() {
		final Set<String> activePackages = new HashSet<String>();
		final List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
			if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				activePackages.addAll(Arrays.asList(processInfo.pkgList));
			}
		}
		return activePackages.toArray(new String[activePackages.size()]);
	}

	/**
	 * Re-places a right-side bubble after the window width changes, e.g. on rotation, when its
	 * visible strip no longer ends at the new width. updateBubblePosition subtracts half the
	 * bubble width and the full height, so both are added back here. With width 1920, strip 30,
	 * bubbleWidth 60, height 1080, markerPosition 50 and bubbleHeight 100: x = 1920 - 30 + 30,
	 * shifted back to 1890, and newY = 540 - 50 = 490.
	 */
	private void pollBubblePosition() {
		if (!PreferenceHolder.showFlipprOnLeft && !isDragging && widthChecker != null) {
			int newWidth = widthChecker.getWidth();
			if (oldwidth != newWidth) {
				int[] locs = new int[2];
				bubble.getLocationOnScreen(locs);
				if (newWidth != (locs[0] + bubbleDisplayedWidth)) {
					//Tiny hack to get view updated during screen rotation
					oldwidth = newWidth;
					
					int newHeight = heightChecker.getHeight();
					int newY = (PreferenceHolder.markerPosition * newHeight) / 100 - bubbleHeight / 2;

					updateBubblePosition(newWidth - bubbleDisplayedWidth + bubbleWidth / 2, newY + bubbleHeight);
				}
			}
		}
	}

	/**
	 * Cancels without nulling, so startPoller still finds and replaces this timer.
	 */
	private void stopPoller() {
		if (pollTimer != null) {
			pollTimer.cancel();
		}
	}

	/**
	 * Added through getWidthCheckerParams with full width and zero height, so its width follows
	 * the window width after each rotation.
	 */
	private void initWidthChecker() {
		widthChecker = new View(this);
		applyImmersiveUIVisibility(widthChecker);
		windowManager.addView(widthChecker, getWidthCheckerParams());
	}

	/**
	 * Added with zero width and full height, so its height follows the window height after each
	 * rotation.
	 */
	private void initHeightChecker() {
		heightChecker = new View(this);
		applyImmersiveUIVisibility(heightChecker);
		windowManager.addView(heightChecker, getHeightCheckerParams());		
	}

	/**
	 * Also called from recalculateDimensions, so existing marker windows are removed first. The
	 * bitmap is decoded before the frames because their window params are sized from it: twice its
	 * height for item markers, twice its width for group markers.
	 */
	private void initMarkerFrame() {
		if(markerFrame != null){
			windowManager.removeView(markerFrame);
		}
		if(groupMarkerFrame != null){
			windowManager.removeView(groupMarkerFrame);
		}
		if(PreferenceHelper.isShowMarkers(this) || PreferenceHelper.isShowGroupMarkers(this)){
			mMarker = BitmapFactory.decodeResource(getResources(), R.drawable.marker);	
		}
		if(PreferenceHelper.isShowMarkers(this)){
			markerFrame = new MarkerContainer(this);
			// init Marker App : Do only if enabled
			markerFrame.setVisibility(View.GONE);
			windowManager.addView(markerFrame, getMarkerFrameLayoutParams());		
		}
		if(PreferenceHelper.isShowGroupMarkers(this)){
			groupMarkerFrame = new GroupMarkerContainer (this);
			// init Marker App : Do only if enabled
			groupMarkerFrame.setVisibility(View.GONE);
			windowManager.addView(groupMarkerFrame, getGroupMarkerFrameLayoutParams());		
		}
	}

	/**
	 * Recreated on each call, also from recalculateDimensions, after the old window is removed.
	 * Its starting text is the current group's name and the first wrapper's label or title; the
	 * list has items whenever this runs, since both callers run it only when some group has items.
	 */
	private void initTextSwitchers() {
		if(widgetNameSwitcher!=null){
			windowManager.removeView(widgetNameSwitcher);
		}
		widgetNameSwitcher = new TextSwitcher(this);
		if (PreferenceHolder.animationEnabled) {
			widgetNameSwitcher.setInAnimation(this, PreferenceHelper.getSwitcherAnimation(this, true));
			widgetNameSwitcher.setOutAnimation(this, PreferenceHelper.getSwitcherAnimation(this, false));	
		}
		// Each TextSwitcher child comes from this factory; the switcher animates between two such
		// views when its text changes.
		widgetNameSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

			@Override
			public View makeView() {
				TextView tv = new TextView(FlipprService.this);
				tv.setTextColor(getResources().getColor(android.R.color.white));
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundColor(getResources().getColor(R.color.floating_text_switcher_back_color));
				tv.setPadding(5, 5, 5, 5);
				tv.setTextAppearance(FlipprService.this, android.R.style.TextAppearance_Large);
				tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

				return tv;
			}
		});
		widgetNameSwitcher.setVisibility(View.GONE);
		windowManager.addView(widgetNameSwitcher, getWidgetNameSwitcherParams());

		if (widgetHostViewList.get(0).providerInfo != null) {
			widgetNameSwitcher.setText(widgetGroups.get(currentGroup).getName() + ":" + widgetHostViewList.get(0).providerInfo.label);
		} else if (widgetHostViewList.get(0).shortcutData != null) {
			widgetNameSwitcher.setText(widgetGroups.get(currentGroup).getName() + ":" + widgetHostViewList.get(0).shortcutData.getTitle());
		}
		widgetNameSwitcher.setPadding(10, 0, 10, 0);
	}

	/**
	 * Requests immersive full-screen layout under the hidden system bars; applied to the two
	 * checker views whose sizes are read as the window size.
	 */
	private void applyImmersiveUIVisibility(View view) {
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	private void initSpeechBubble() {
		speechBubble = new SpeechBubble(this);
		windowManager.addView(speechBubble, getSpeechBubbleParams());
	}

	/**
	 * Walkthrough steps 1 to 4 are shown as timed speech messages posted to mHandler; other step
	 * values show nothing. Each runnable rechecks speechBubble because cleanup or a later init may
	 * null it before the delay ends, and onDestroy removes any still pending.
	 */
	private void runIntro(int step) {
		if(speechBubble == null){
			initSpeechBubble();
		}
		switch (step) {
		case 1: {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (speechBubble != null) {
						speechBubble.showMessage("Hi, I'm Flippr!", 3000);
					}
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {

							if (speechBubble != null) {
								speechBubble.showMessage("I do not have any widgets yet.\nGo ahead, touch '+' to add a widget group.", 3000);
							}

						}
					}, 4000);
				}
			}, 500);
			break;
		}
		case 2: {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					if (speechBubble != null) {
						speechBubble.showMessage("Great! Now, touch the configure button to add widgets to this group.", 3000);
					}

				}
			}, 500);
			break;
		}
		case 3: {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					if (speechBubble != null) {
						speechBubble.showMessage("Touch '+' button to add a widget.", 3000);
					}

				}
			}, 500);
			break;
		}
		// Step 4 chains four messages at 0.5, 6.5, 12.5 and 18.5 seconds after the call, then
		// reports the walkthrough as completed.
		case 4: {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					if (speechBubble != null) {
						speechBubble.showMessage("New widget added. Touch and hold to see widget.", 3000);
					}
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {

							if (speechBubble != null) {
								speechBubble.showMessage("Touch, hold and move finger horizontally to switch widgets", 4000);
							}
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									if (speechBubble != null) {
										speechBubble.showMessage("Touch, hold and move finger vertically to switch groups", 4000);
									}
									mHandler.postDelayed(new Runnable() {

										@Override
										public void run() {
											if (speechBubble != null) {
												speechBubble.showMessage("Try adding more widgets/groups. Go to Menu -> Help for detailed help.", 4000);
											}
											BroadcastUtils.sendWalkthroughCompleted(FlipprService.this);
										}
									}, 6000);

								}
							}, 6000);

						}
					}, 6000);
				}
			}, 500);
			break;
		}
		}

	}

	/**
	 * Removes every overlay view from the WindowManager and nulls the fields, so init() can be
	 * called again. The item views and grids go with the flipper, so that nothing lays out stale
	 * items when no group is left. The displayed child is saved first, so a rebuild can restore
	 * it. The poll timer is cancelled and nulled; init later creates a new one.
	 */
	private void cleanup() {
		// HIDDEN is set first so the next init starts closed, matching the new flipper that init
		// adds as GONE.
		bubbleState = BubbleState.HIDDEN;
		if (flipper != null) {
			oldDisplayedChild = flipper.getDisplayedChild();
		}
		if (bubble != null) {
			windowManager.removeView(bubble);
		}
		if (flipper != null) {
			windowManager.removeView(flipper);
		}
		if (speechBubble != null) {
			windowManager.removeView(speechBubble);
		}
		if(widgetNameSwitcher!=null){
			windowManager.removeView(widgetNameSwitcher);
		}
		if(markerFrame!=null){
			windowManager.removeView(markerFrame);
		}
		if(groupMarkerFrame!=null){
			windowManager.removeView(groupMarkerFrame);
		}
		if (widthChecker != null) {
			windowManager.removeView(widthChecker);
		}
		if (heightChecker!= null) {
			windowManager.removeView(heightChecker);
		}
		if (dragActionStop != null) {
			windowManager.removeView(dragActionStop);
		}
		if (dragActionBlacklist != null) {
			windowManager.removeView(dragActionBlacklist);
		}
		if (fadeContainer != null) {
			windowManager.removeView(fadeContainer);
		}
		
		if (pollTimer != null) {
			pollTimer.cancel();
		}
		bubble = null;
		flipper = null;
		widgetHostViewList.clear();
		shortcutGrids.clear();
		speechBubble = null;
		widgetNameSwitcher = null;
		markerFrame = null;
		groupMarkerFrame = null;
		widthChecker = null;
		heightChecker = null;
		pollTimer = null;
		dragActionBlacklist = null;
		fadeContainer = null;
		dragActionStop = null;
		// The old host stops listening here; initializeAppWidgetHost creates a new host that
		// starts listening again.
		if (mAppWidgetHost != null) {
			mAppWidgetHost.stopListening();
		}
	}

	/**
	 * Loads groups and their items. Only groups with items get a position, counted up from 0 in
	 * list order, and empty groups are removed afterwards, so the map keys match indexes into
	 * widgetGroups. For groups A (2 widgets), B (empty widget group) and C (3 shortcuts): A gets
	 * 0, C gets 1 and B is dropped, giving widgetMap {0: A} and shortcutMap {1: C}.
	 */
	private void initializeData() {
		currentGroup = 0;
		currentWidgetIndex = 0;
		widgetGroups = DBUtil.getAllGroups(this);
		widgetMap.clear();
		shortcutMap.clear();
		if (widgetGroups != null && !widgetGroups.isEmpty()) {
			List<WidgetGroup> removeGroups = new ArrayList<WidgetGroup>();
			int pos = 0;
			for (WidgetGroup group : widgetGroups) {
				// type 0: app widget group, type 1: shortcut group
				if (group.getType() == 0) {
					List<WidgetItem> widgetsForGroup = DBUtil.getAllWidgetsForGroup(this, group.getId());
					if (widgetsForGroup == null || widgetsForGroup.isEmpty()) {
						removeGroups.add(group);
					} else {
						if (pos == 0) {
							// currentWidgetId takes the first item of the first kept group,
							// matching the flipper's default first child.
							currentWidgetId = widgetsForGroup.get(0).getId();
						}
						widgetMap.put(pos, widgetsForGroup);
						group.setPosition(pos);
						pos++;
					}
				} else if (group.getType() == 1) {
					List<ShortcutItem> shortcutsForGroup = DBUtil.getAllShortcutsForGroup(this, group.getId());
					if (shortcutsForGroup == null || shortcutsForGroup.isEmpty()) {
						removeGroups.add(group);
					} else {
						if (pos == 0) {
							currentWidgetId = shortcutsForGroup.get(0).getId();
						}
						shortcutMap.put(pos, shortcutsForGroup);
						group.setPosition(pos);
						pos++;
					}
				}

			}
			if (!removeGroups.isEmpty()) {
				widgetGroups.removeAll(removeGroups);
			}
		}
		// Reloaded on every init, so a blacklist change made through a refresh broadcast applies
		// from the next poll.
		blacklist = DBUtil.getBlacklist(this);

	}

	/**
	 * activityManager is needed by the foreground polling and the blacklist drag action.
	 */
	private void initializeWindowManager() {
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	}

	/**
	 * The invisible trigger replaces the bubble with a strip 20 px wide and twice as tall that
	 * lies fully on screen, since its displayed width equals its width; the Original fields keep
	 * the undoubled size for gesture thresholds and marker spacing.
	 */
	private void initializeScreenSize() {
		// setting dimensions
		Dims screenDims = DimensionUtils.getScreenDimensions(this);
		screenHeight = screenDims.height;
		screenWidth = screenDims.width;

		Dims bubbleDims = GlobalUtil.getBubbleDims(this);
		bubbleWidth = bubbleDims.width;
		bubbleHeight = bubbleDims.height;
		bubbleWidthOriginal = bubbleDims.width;
		bubbleHeightOriginal = bubbleDims.height;
		bubbleDisplayedWidth = GlobalUtil.getBubbleDisplayedWidth(this);
		if(PreferenceHelper.isInvisibleTrigger(this)){
			bubbleWidth = 20;
			bubbleHeight = bubbleHeight*2;
			bubbleDisplayedWidth = 20;
		}
		availableScreenWidth = screenWidth - bubbleWidth;
	}

	/**
	 * Creates a new host and starts listening so the hosted widgets receive updates, then builds
	 * one wrapper per item in group order; showCurrentWidgetInFlipper's index sum and
	 * initializeFlipper's children rely on this flat order.
	 */
	private void initializeAppWidgetHost() {
		mAppWidgetManager = AppWidgetManager.getInstance(FlipprService.this);
		mAppWidgetHost = new CustomAppWidgetHost(this, Constants.APPWIDGET_HOST_ID);
		mAppWidgetHost.startListening();
		widgetHostViewList.clear();
		if (widgetGroups != null && !widgetGroups.isEmpty()) {
			for (WidgetGroup group : widgetGroups) {
				if (group.getType() == 0) {
					List<WidgetItem> widgetsInGroup = widgetMap.get(group.getPosition());
					for (WidgetItem widget : widgetsInGroup) {
						AppWidgetHostViewWrapper wrapper = addAppWidgetView(widget.getId(), widget);
						widgetHostViewList.add(wrapper);
					}
				} else if (group.getType() == 1) {
					List<ShortcutItem> shortcutItems = shortcutMap.get(group.getPosition());
					for (ShortcutItem shortcut : shortcutItems) {
						AppWidgetHostViewWrapper wrapper = addShortcutView(shortcut.getId(), shortcut);
						widgetHostViewList.add(wrapper);
					}
				}
			}
		}
	}

	/**
	 * The stored URI is parsed into the launch intent; a null URI or a parse error leaves it null,
	 * and a tap then launches nothing but still closes the layout. The size is the icon's
	 * intrinsic size plus padding on both sides, e.g. 48 + 2 × 10 = 68 px.
	 */
	private AppWidgetHostViewWrapper addShortcutView(int id, ShortcutItem shortcut) {
		ImageView iv = new ImageView(this);
		iv.setPadding(mShortcutImagePadding, mShortcutImagePadding, mShortcutImagePadding, mShortcutImagePadding);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageDrawable(shortcut.getIcon());
		Intent myIntent = null;
		try {
			if (shortcut.getUri() != null) {
				myIntent = Intent.parseUri(shortcut.getUri(), 0);
			} else {
				myIntent = null;
			}
		

		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		final Intent clickIntent = myIntent;

		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivitySafely(clickIntent);
				hideWidgetLayout(true);
			}
		});

		Dims dim = new Dims(shortcut.getIcon().getIntrinsicWidth() + mShortcutImagePadding * 2, shortcut.getIcon().getIntrinsicHeight()
				+ mShortcutImagePadding * 2);
		AppWidgetHostViewWrapper wrapper = new AppWidgetHostViewWrapper(shortcut, iv, myIntent, dim);
		return wrapper;

	}
	/**
	 * A null intent is ignored. NEW_TASK is added because the activity is started from a service
	 * context, and a missing activity or a denied launch shows a toast instead of ending the
	 * service.
	 */
	void startActivitySafely(Intent intent) {
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Invalid shortcut", Toast.LENGTH_SHORT).show();
            } catch (SecurityException e) {
                Toast.makeText(this, "Flippr cannot launch shortcuts like direct dial because of lack of permissions. Sorry!", Toast.LENGTH_SHORT)
                        .show();
                Log.e(TAG, "Launcher does not have the permission to launch " + intent +
                        ". Make sure to create a MAIN intent-filter for the corresponding activity " +
                        "or use the exported attribute for this activity.",
                        e);
            }
        }
    }
	/**
	 * Builds the ViewFlipper window: one child per wrapper in widgetHostViewList order, then the
	 * shortcut grids. It is added at full size and GONE; showWidgetLayout and redrawFlipper later
	 * resize and reveal it.
	 */
	private void initializeFlipper(int displayedChild) {
		if (flipper != null) {
			flipper.removeAllViews();
		}
		flipper = new ViewFlipper(FlipprService.this);
		// With hideOutsideTap, a press on the flipper outside the shown child's screen bounds
		// closes the layout: beyond the side away from the bubble, above or below it. Presses
		// between the child and the bubble do not close it, and returning false leaves the event
		// to the flipper's normal handling.
		if (PreferenceHolder.hideOutsideTap) {
			flipper.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						float x = event.getRawX();
						float y = event.getRawY();
						getCurrentViewDims();
						View view = getCurrentWidgetView();
						int[] locs = new int[2];
						view.getLocationOnScreen(locs);
						int xRightThreshold = locs[0] + view.getWidth();
						int xLeftThreshold = locs[0];
						int yUpperThreshold = locs[1];
						int yLowerThreshold = locs[1] + view.getHeight();
						if ((PreferenceHolder.showFlipprOnLeft && x > xRightThreshold)
								|| (!PreferenceHolder.showFlipprOnLeft && x < xLeftThreshold) || y < yUpperThreshold || y > yLowerThreshold) {
							hideWidgetLayout(true);
						}
					}
					return false;
				}
			});
		}
		getBubbleParams();

		if (widgetHostViewList != null && !widgetHostViewList.isEmpty()) {
			for (AppWidgetHostViewWrapper wrapper : widgetHostViewList) {
				if (wrapper.view != null) {
					AppWidgetHostView view = wrapper.view;
					view.setBackgroundColor(wrapper.border);
					android.widget.FrameLayout.LayoutParams params = getAbsoluteWrapperParams(wrapper);
					view.setLayoutParams(params);
					flipper.addView(view);
				} else {
					// With showAllShortcuts each shortcut still gets an empty placeholder child,
					// so child i stays aligned with widgetHostViewList index i and the grids start
					// right after the list.
					if (!PreferenceHolder.showAllShortcuts) {
						ImageView view = wrapper.shortcutImage;
						android.widget.FrameLayout.LayoutParams params = getAbsoluteWrapperParams(wrapper);
						view.setLayoutParams(params);
						flipper.addView(view);
					}else{
						flipper.addView(new View(this));
					}
				}
			}
		}
		// Shortcut groups are shown as grids appended after the item views
		if (PreferenceHolder.showAllShortcuts) {
			initializeShortcutGrids();
		}

		if (PreferenceHolder.animationEnabled) {
			flipper.setInAnimation(this, PreferenceHolder.widgetInAnimation);
			flipper.setOutAnimation(this, PreferenceHolder.widgetOutAnimation);
			flipper.setAnimateFirstView(false);
		}
		// The default child is 0, or the first grid when the first group is a shortcut group shown
		// as a grid; a displayedChild restored from a retained refresh overrides both.
		flipper.setDisplayedChild(0);
		if(PreferenceHolder.showAllShortcuts && widgetGroups.get(0).getType() == 1){
			flipper.setDisplayedChild(widgetHostViewList.size());	
		}
		if (displayedChild != -1) {
			flipper.setDisplayedChild(displayedChild);
		}
		WindowManager.LayoutParams windowParams = getFlipperParams();
		windowManager.addView(flipper, windowParams);
		flipper.setVisibility(View.GONE);

	}

	/**
	 * Reuses the view's FrameLayout params if set, else makes new ones at the top left. The item
	 * is centred on the bubble: with screen height 1920, marker at 50% and bubbleHeight 100 the
	 * bubble's y is 910, so a 400 px item gets topMargin 910 + 50 - 200 = 760. On the right side
	 * leftMargin puts the item's right edge at the strip, e.g. 1080 - 30 - 600 = 450; on the left
	 * the flipper window is itself offset past the strip.
	 */
	private android.widget.FrameLayout.LayoutParams getAbsoluteWrapperParams(AppWidgetHostViewWrapper wrapper) {
		android.widget.FrameLayout.LayoutParams params;
		LayoutParams bubbleParams = getBubbleParams();
		ViewGroup.LayoutParams existingParams;
		if (wrapper.view != null) {
			existingParams = wrapper.view.getLayoutParams();
		} else {
			existingParams = wrapper.shortcutImage.getLayoutParams();
		}
		if (existingParams == null) {
			params = new android.widget.FrameLayout.LayoutParams(wrapper.dimensions.width, wrapper.dimensions.height, Gravity.LEFT | Gravity.TOP);
		} else {
			params = (android.widget.FrameLayout.LayoutParams) existingParams;
		}
		params.width = wrapper.dimensions.width;
		params.height = wrapper.dimensions.height;
		params.topMargin = bubbleParams.y + bubbleHeight / 2 - wrapper.dimensions.height / 2;
		if (!PreferenceHolder.showFlipprOnLeft) {
			params.leftMargin = screenWidth - bubbleDisplayedWidth - wrapper.dimensions.width;
		}
		return params;
	}

	/**
	 * Records the press time only when bubble dragging is enabled; otherwise touchDownTime stays
	 * -1 and checkInitialDragConditions never succeeds.
	 */
	private void startMonitoringDrag() {
		if(PreferenceHolder.dragBubbleEnabled){
			touchDownTime = System.currentTimeMillis();
		}
	}

	/**
	 * True once the press has been held at least three seconds with no drag running; each
	 * ACTION_MOVE calls this, so the drag starts on the first move after that time.
	 */
	private boolean checkInitialDragConditions() {
		long curTime = System.currentTimeMillis();
		return (touchDownTime != -1 && (curTime - touchDownTime) >= 3000 && !isDragging);
	}

	/**
	 * Ends a drag and its timing, and hides the drag targets with their label.
	 */
	private void stopMonitoringDrag() {
		isDragging = false;
		touchDownTime = -1;
		hideDragActions();
	}


	/**
	 * Appends one swipeable grid per shortcut group after the item views, in group order, so the
	 * k-th shortcut group maps to shortcutGrids index k. Columns are app-icon wide and stretched
	 * across the screen width minus the strip, over the bubble color at alpha 200. The topMargin
	 * is a first guess from one icon height and is recomputed from the measured height when the
	 * grid is shown; adapters are set lazily by initializeCurrentGridView.
	 */
	private void initializeShortcutGrids() {
		if (flipper != null) {
			shortcutGrids.clear();
			int iconWidth = (int) getResources().getDimension(android.R.dimen.app_icon_size);
			
				
			LayoutParams bubbleParams = getBubbleParams();
			// One grid per shortcut group
			if (widgetGroups != null && !widgetGroups.isEmpty()) {
				for (WidgetGroup group : widgetGroups) {
					if (group.getType() == 1) {
						SwipeableGridView gridView = new SwipeableGridView(this);
						gridView.setOnSwipeListener(this);
						gridView.setNumColumns(GridView.AUTO_FIT);
						gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
						gridView.setHorizontalSpacing(10);
						gridView.setVerticalSpacing(10);
						gridView.setColumnWidth(iconWidth);
						android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(screenWidth - bubbleDisplayedWidth,
								android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
						params.topMargin = bubbleParams.y + bubbleHeight / 2 - iconWidth / 2;
						gridView.setLayoutParams(params);
						int color = PreferenceHelper.getBubbleColor(this);
						 int finalColor = Color.argb(200, Color.red(color), Color.green(color), Color.blue(color));
						gridView.setBackgroundColor(finalColor);
						flipper.addView(gridView);
						shortcutGrids.add(gridView);
					}

				}
			}
		}
	}

	/**
	 * Counts shortcut groups from group 0 up to and including currentGroup to get a zero-based
	 * grid number, then offsets it past the item views. For groups [widget, shortcut, widget,
	 * shortcut] with 7 items and currentGroup 3, the count is 1 and the child is 8; with no
	 * shortcut group up to currentGroup it returns 0.
	 */
	private int getFlipperIndexForGridView() {
		int finalIndex = -1;
		for (int index = 0; index <= currentGroup; index++) {
			if (widgetGroups.get(index).getType() == 1) {
				finalIndex++;
			}
		}
		// GridViews come at the end after total number of widget views have been accounted
		return (finalIndex >= 0) ? (widgetHostViewList.size() + finalIndex) : 0;
	}

	/**
	 * Same count as getFlipperIndexForGridView, but as an index into shortcutGrids, clamped to 0.
	 */
	private int getGridViewIndex() {
		int finalIndex = -1;
		for (int index = 0; index <= currentGroup; index++) {
			if (widgetGroups.get(index).getType() == 1) {
				finalIndex++;
			}
		}
		if (finalIndex < 0) {
			finalIndex = 0;
		}
		return finalIndex;
	}

	/**
	 * Creates the host view for an already bound widget id. Host views of the custom type also
	 * report swipes and long presses back to this service and get the item's hide-on-interaction
	 * flag. updateAppWidgetSize takes dp while spanToRect yields pixels, so each side is divided
	 * by density: 600 px at density 2.0 becomes 300 dp, used as both minimum and maximum.
	 */
	private AppWidgetHostViewWrapper addAppWidgetView(final int widgetId, WidgetItem widget) {
		AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(widgetId);
		AppWidgetHostView mHostView = mAppWidgetHost.createView(FlipprService.this, widgetId, appWidgetInfo);
		if (mHostView instanceof CustomAppWidgetHostView) {
			((CustomAppWidgetHostView) mHostView).setHideONInteract(widget.isHideOnInteraction());
			((CustomAppWidgetHostView) mHostView).setOnSwipeListener(this);
			mHostView.setOnLongClickListener(this);
		}
		mHostView.setAppWidget(widgetId, appWidgetInfo);
		Dims dim = DimensionUtils.spanToRect(FlipprService.this, widget.getRowSpan(), widget.getColSpan());
		float density=getResources().getDisplayMetrics().density;
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN){
			mHostView.updateAppWidgetSize(null, (int)(dim.width/density), (int)(dim.height/density), (int)(dim.width/density), (int)(dim.height/density));
		}

		AppWidgetHostViewWrapper wrapper = new AppWidgetHostViewWrapper(mHostView, dim, appWidgetInfo, widget.getBorder(), widget);
		return wrapper;
	}

	/**
	 * The bubble is an ImageView with the shaped drawable tinted in the bubble color, or, with the
	 * invisible trigger, a plain background in that color at alpha 0. Its touch handler drives the
	 * whole gesture: open, select an item or group, and drag.
	 */
	private void initializeBubble() {
		bubble = new ImageView(FlipprService.this);
		bubble.setAlpha(PreferenceHolder.markerTransparency);
		if(PreferenceHelper.isInvisibleTrigger(this)){
			bubble.setAlpha(0f);
			bubble.setBackgroundColor(PreferenceHelper.getBubbleColor(this));
		}

		if(!PreferenceHelper.isInvisibleTrigger(this)){
			GradientDrawable shape = (GradientDrawable) getResources().getDrawable(R.drawable.bubble_shape);
			shape.setColor(PreferenceHelper.getBubbleColor(this));
			bubble.setImageDrawable(shape);
		}
		
		bubble.setOnTouchListener(new View.OnTouchListener() {
			// Per-listener gesture state: which selection mode is active, whether the item changed
			// during the press, and the group when the press began.
			boolean widgetSelectionMode = false;
			boolean groupSelectionMode = false;
			boolean widgetSwitched = false;
			int lockedGroup = -1;
			int initialGroup = 0;

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Distances are taken before the ACTION_DOWN branch sets initialX and initialY, so
				// they are meaningful only for MOVE and UP.
				float currentX = motionEvent.getRawX();
				float currentY = motionEvent.getRawY();
				float distanceX = Math.abs(currentX - initialX);
				float distanceY = Math.abs(currentY - initialY);
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					if (widgetMap.size() > 0 || shortcutMap.size() > 0) {
						// Restores the preferred flipper animations, since doSwipe replaces them
						// with directional ones.
						if (PreferenceHolder.animationEnabled) {
							flipper.setInAnimation(FlipprService.this, PreferenceHolder.widgetInAnimation);
							flipper.setOutAnimation(FlipprService.this, PreferenceHolder.widgetOutAnimation);
						}
						startMonitoringDrag();
						vibrate(10);
						if(PreferenceHolder.showFlipprOnLeft){
							initialX = 0;
						}else{
							initialX = screenWidth;
						}
						initialY = currentY;
						initialGroup = currentGroup;
						// A press toggles: it opens a hidden layout and closes one already shown.
						if (bubbleState == BubbleState.HIDDEN) {
							showWidgetLayout();
							showMarkerFrame();
							

						} else {
							hideWidgetLayout(true);
						}
					} else {
						return false;
					}
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					// A drag ends on release: over no target the bubble moves to the nearer side
					// and height and the overlay is rebuilt; over a target its action runs.
					if(isDragging){
						stopMonitoringDrag();
						int dragAction = checkDragAction(currentX, currentY);
						if(dragAction == 0){
							repositionBubbleAndUpdatePreferences(currentX, currentY);
						}else{
							runDragAction(dragAction);
						}
					}
					if (widgetMap.size() > 0 || shortcutMap.size() > 0) {
						// If the press changed the item or group, or moved out past the visible
						// strip, the layout stays open and shrinks to the chosen item through a
						// final redraw. A release with none of these closes it, so holding the
						// bubble only previews the current item.
						if (bubbleState == BubbleState.SHOWN) {
							hideSwitcher();
							hideMarkerFrame();
							if(widgetSwitched){
								Dims dim = getCurrentViewDims();
								redrawFlipper(dim.width, dim.height, true);
								showStubActivity();
							}else if(!widgetSwitched && (distanceX > bubbleDisplayedWidth || initialGroup != currentGroup)){
								Dims dim = getCurrentViewDims();
								redrawFlipper(dim.width, dim.height, true);
								showStubActivity();
							}else{
								hideWidgetLayout(true);	
							}
						} else {
							return false;
						}
					} else {
						if(speechBubble!=null){
							speechBubble.showMessage("I do not have any items yet.", 2000);	
						}
						return false;
					}

				} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					if (widgetMap.size() > 0 || shortcutMap.size() > 0) {
						// After a three-second hold the layout and labels are hidden and the
						// bubble starts following the finger; while dragging, each move updates
						// its position and the target highlight and returns true.
						if(checkInitialDragConditions()){
								// long press: hide widget layout and start dragging the bubble
								if(widgetHostViewList.size()>0 && flipper!=null){
									hideWidgetLayout(true);	
								}
								hideSwitcher();
								hideMarkerFrame();
								startBubbleDrag(currentX, currentY);
							
						}
						if(isDragging){
							updateBubblePosition(currentX, currentY);
							checkDragAction(currentX, currentY);
							return true;
						}
						if (bubbleState == BubbleState.SHOWN) {
							// Moving back within one bubble size of the start leaves a mode, so
							// the user can switch between horizontal and vertical selection in one
							// press. Crossing a threshold also clears touchDownTime, so a
							// selection never becomes a drag.
							if (distanceX <= bubbleWidthOriginal) {
								widgetSelectionMode = false;
								widgetSwitched = false;
							}
							if (distanceY <= bubbleHeightOriginal) {
								groupSelectionMode = false;
							}
							if (distanceX > bubbleWidthOriginal) {
								widgetSelectionMode = true;
								groupSelectionMode = false;
								touchDownTime = -1;
								// Horizontal selection: the distance past one bubble width is
								// split into cells and the 1-based cell picks the item. With
								// bubbleWidthOriginal 60 and divisionWidth 60, a distance of 150
								// gives ceil(90 / 60) = 2, the second item; cells beyond the
								// group's item count are ignored.
								int widgetIndex = calculateXIndex(distanceX);
								int groupType = widgetGroups.get(currentGroup).getType();
								int i = 0;
								if (groupType == 0) {
									i = widgetMap.get(currentGroup).size();
								} else {
									i = shortcutMap.get(currentGroup).size();
								}
								if (widgetIndex > 0 && widgetIndex <= i) {
									int actualWidgetIndex = widgetIndex - 1;
									if (actualWidgetIndex > currentWidgetIndex) {
										currentWidgetIndex = actualWidgetIndex;
										widgetSwitched = true;
										showCurrentWidgetInFlipper(currentGroup, currentWidgetIndex);
									} else if (actualWidgetIndex < currentWidgetIndex) {
										currentWidgetIndex = actualWidgetIndex;
										widgetSwitched = true;
										showCurrentWidgetInFlipper(currentGroup, currentWidgetIndex);
									}
								}

							}
							// Vertical selection works the same way with group cells, and only
							// while no horizontal selection is active. The distance is absolute,
							// so moving up or down selects the same group, and a new group starts
							// at its first item.
							if (distanceY > bubbleHeightOriginal && !widgetSelectionMode) {
								groupSelectionMode = true;
								touchDownTime = -1;

								int groupIndex = calculateYIndex(distanceY);

								if (groupIndex > 0 && groupIndex <= widgetGroups.size()) {
									int actualGroupIndex = groupIndex - 1;
									if (actualGroupIndex > currentGroup) {
										currentGroup = actualGroupIndex;
										currentWidgetIndex = 0;
										showCurrentWidgetInFlipper(currentGroup, 0);
									} else if (actualGroupIndex < currentGroup) {
										currentGroup = actualGroupIndex;
										currentWidgetIndex = 0;
										showCurrentWidgetInFlipper(currentGroup, 0);
									}
								}
							}
						}

					} else {
						return false;
					}
				}
				return false;
			}
		});

		WindowManager.LayoutParams windowParams = getBubbleParams();
		windowManager.addView(bubble, windowParams);

	}

	/**
	 * Passes i to AnimationUtils.vibrate only when haptic feedback is enabled.
	 */
	private void vibrate(int i) {
		if (PreferenceHolder.vibrateEnabled) {
			AnimationUtils.vibrate(this, i);
		}
	}

	/**
	 * Starts the stub activity only when both outside-tap and back-button hiding are on;
	 * hideWidgetLayout sends the matching hide broadcast under the same condition.
	 */
	private void showStubActivity() {
		if(PreferenceHolder.hideOutsideTap && PreferenceHolder.hideBackButton){
			startActivitySafely(new Intent(this, StubActivity.class));
		}
		
	}

	/**
	 * The stop action waits 1.5 seconds before stopSelf. The blacklist action adds the top task's
	 * package, and a result of -1 is treated as failure. On success a refresh broadcast with
	 * retain set reaches FlipprBroadcastReceiver, which rebuilds the overlay, reloads the
	 * blacklist and restores the shown item.
	 */
	private void runDragAction(int dragAction) {
		switch (dragAction) {
		case DRAG_ACTION_STOP:
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(FlipprService.this, "Stopping flippr", Toast.LENGTH_SHORT).show();
					stopSelf();
				}
			}, 1500);
			break;
		case DRAG_ACTION_BLACKLIST:
			String packageName = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
			if(DBUtil.addBlacklistItem(this, packageName) == -1){
				Toast.makeText(this, getString(R.string.toast_message_blacklist_added_error), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, getString(R.string.toast_message_blacklist_added), Toast.LENGTH_SHORT).show();
				BroadcastUtils.sendRefreshWithSpeech(this, "Blacklist updated", 2000, true);
			}
			break;
		}

	}

	/**
	 * Hit-tests the finger against both targets with a square of icon width + 50 px on each side
	 * from each target's top-left, e.g. 146 px for a 96 px icon. Feedback plays only on entry,
	 * guarded by isOverDragAction; when the finger is over neither target the flag clears and the
	 * label empties. The blacklist target is tested last, so it wins if both match; 0 means
	 * disabled or no hit.
	 */
	private int checkDragAction(float currentX, float currentY) {
		boolean initialOverDragAction = isOverDragAction;
		int dragAction = 0;
		if (!PreferenceHolder.dragActionsEnabled) {
			dragAction = 0;
		} else {
			boolean isIn = false;
			Dims iconDims = GlobalUtil.getAppIconDims(this);
			int totWidth = iconDims.width + 50;
			int stopLoc[] = new int[2];
			dragActionStop.getLocationOnScreen(stopLoc);
			if (currentX >= stopLoc[0] && currentX <= stopLoc[0] + totWidth && currentY >= stopLoc[1] && currentY <= stopLoc[1] + totWidth) {
				if (!isOverDragAction) {
					vibrate(50);
					if (widgetNameSwitcher != null) {
						widgetNameSwitcher.setText("Stop flippr");
						showSwitcher();
					} else {
						Toast.makeText(this, "Stop flippr", Toast.LENGTH_SHORT).show();
					}
					Animator anim = AnimationUtils.getRotateAnimator(dragActionStop, 500, null);
					anim.start();
					isOverDragAction = true;
				}
				isIn = true;
				dragAction = DRAG_ACTION_STOP;
			}
			int[] blacklistLoc = new int[2];
			dragActionBlacklist.getLocationOnScreen(blacklistLoc);
			if (currentX >= blacklistLoc[0] && currentX <= blacklistLoc[0] + totWidth && currentY >= blacklistLoc[1] && currentY <= blacklistLoc[1] + totWidth) {
				if (!isOverDragAction) {
					vibrate(50);
					if (widgetNameSwitcher != null) {
						widgetNameSwitcher.setText("Blacklist current app");
						showSwitcher();
					} else {
						Toast.makeText(this, "Blacklist current app", Toast.LENGTH_SHORT).show();
					}
					Animator anim = AnimationUtils.getRotateAnimator(dragActionBlacklist, 500, null);
					anim.start();
					isOverDragAction = true;
				}
				isIn = true;
				dragAction = DRAG_ACTION_BLACKLIST;
			}
			if (!isIn && (initialOverDragAction || isOverDragAction)) {
				isOverDragAction = false;

				// left a drag action: clear its label
				if (widgetNameSwitcher != null) {
					widgetNameSwitcher.setText("");
				}
			}
		}
		return dragAction;
	}

	/**
	 * The side is chosen by which half of the screen the bubble is dropped in. The height of the
	 * bubble's centre becomes a percentage clamped to 20..80: with screenHeight 2000, bubbleHeight
	 * 100 and a drop at y 300, finalY is 200, the centre 250 gives 12, clamped to 20, and finalY
	 * becomes 400 - 50 = 350. Both values are saved, the bubble animates there in 300 ms and the
	 * overlay is rebuilt from the new preferences.
	 */
	private void repositionBubbleAndUpdatePreferences(float currentX, float currentY) {
		boolean isLeft = (currentX < (screenWidth/2));
		LayoutParams param = getBubbleParamsForSide(isLeft);
		float finalX= param.x;
		float finalY = currentY - bubbleHeight;
		int markerPos = (int) (((finalY + bubbleHeight/2)/screenHeight)*100f);
		if(markerPos < 20){
			markerPos = 20;
			finalY = (markerPos * screenHeight)/100 - bubbleHeight/2;
		}
		if(markerPos > 80){
			markerPos = 80;
			finalY = (markerPos * screenHeight)/100 - bubbleHeight/2;
		}
		PreferenceHelper.setMarkerSide(this, isLeft);
		PreferenceHelper.setMarkerPosition(this, markerPos);
		animateBubbleToPos(currentX-bubbleWidth/2, currentY - bubbleHeight, finalX, finalY, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				cleanup();
				init("Preferences updated!", 2000, -1,oldDisplayedChild);
			}
		}, 300);
	}

	/**
	 * Each frame's XYHolder value is applied as new window params for the bubble, since an overlay
	 * window only moves through updateViewLayout.
	 */
	private void animateBubbleToPos(float initialX, float initialY, float finalX, float finalY, AnimatorListenerAdapter listener, int duration) {
		Animator anim = AnimationUtils.getMoveAnimator(bubble, duration, initialX, initialY, finalX, finalY, new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				XYHolder holder = (XYHolder) animation.getAnimatedValue();
				windowManager.updateViewLayout(bubble, getBubbleXYParams(holder.getX(), holder.getY()));
			}
		}, listener);
		anim.start();
	}

	/**
	 * Makes the bubble fully opaque and animates it in 200 ms from its rest position to the
	 * finger, with the same offsets updateBubblePosition uses, then shows the targets.
	 */
	private void startBubbleDrag(float currentX, float currentY) {
		vibrate(100);
		isDragging = true;
		bubble.setAlpha(1f);
		LayoutParams param = getBubbleParams();
		animateBubbleToPos(param.x, param.y, currentX - bubbleWidth / 2, currentY - bubbleHeight, null,200);
		showDragActions();
	}

	/**
	 * Places the bubble centred horizontally on x with its bottom edge at y, so it sits just above
	 * the finger.
	 */
	private void updateBubblePosition(float currentX, float currentY) {
		windowManager.updateViewLayout(bubble, getBubbleXYParams(currentX- bubbleWidth/2, currentY - bubbleHeight));
	}


	/**
	 * Maps (group, item) to a flipper child: the sizes of all earlier groups plus the item index,
	 * or the group's grid when shortcut groups show as grids; for groups of 2 and 3 items, group 1
	 * item 2 is child 4. The parameters shadow the fields of the same name. Nothing happens when
	 * that child is already shown; otherwise it switches, redraws the markers, updates
	 * currentWidgetId, re-centres the view on the bubble and updates the label.
	 */
	private void showCurrentWidgetInFlipper(int currentGroup, int currentWidgetIndex) {
		LayoutParams bubbleParams = getBubbleParams();

		boolean isGrid = false;
		int finalIndex = 0;
		for (int i = 0; i < currentGroup; i++) {
			if (widgetGroups.get(i).getType() == 0) {
				finalIndex += widgetMap.get(i).size();
			} else {
				finalIndex += shortcutMap.get(i).size();
			}
		}
		finalIndex += currentWidgetIndex;
		// Incase this group is a shortcut group, we change finalIndex
		if (PreferenceHolder.showAllShortcuts && widgetGroups.get(currentGroup).getType() == 1) {
			isGrid = true;
			initializeCurrentGridView();
			finalIndex = getFlipperIndexForGridView();
		}
		if (flipper.getDisplayedChild() != finalIndex) {
			vibrate(10);
			flipper.setDisplayedChild(finalIndex);
			if(markerFrame!=null){
				markerFrame.invalidate();	
			}
			if(groupMarkerFrame!=null){
				groupMarkerFrame.invalidate();	
			}

			if (!isGrid) {
				if (widgetHostViewList.get(finalIndex).view != null) {
					currentWidgetId = widgetHostViewList.get(finalIndex).widgetData.getId();
				} else {
					currentWidgetId = widgetHostViewList.get(finalIndex).shortcutData.getId();
				}
				AppWidgetHostViewWrapper wrapper = getCurrentWidgetWrapperView();
				View view = null;
				if (wrapper.view != null) {
					view = wrapper.view;
				} else if (wrapper.shortcutImage != null) {
					view = wrapper.shortcutImage;
				}
				android.widget.FrameLayout.LayoutParams params = getAbsoluteWrapperParams(wrapper);
				flipper.updateViewLayout(view, params);
				 
			} else {
				// The grid is measured at the flipper's width minus the strip and at most its
				// height, then centred vertically on the bubble using the measured height.
				int iconWidth = (int) getResources().getDimension(android.R.dimen.app_icon_size);
				GridView gridView = shortcutGrids.get(getGridViewIndex());
				gridView.measure(
						View.MeasureSpec.makeMeasureSpec(flipper.getWidth() - bubbleDisplayedWidth, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(flipper.getHeight(), View.MeasureSpec.AT_MOST));
				android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) gridView.getLayoutParams();
				if (!PreferenceHolder.showFlipprOnLeft) {
					params.leftMargin = screenWidth - bubbleDisplayedWidth - params.width;
				}
				params.topMargin = bubbleParams.y + bubbleHeight / 2 - gridView.getMeasuredHeight() / 2;
				flipper.updateViewLayout(gridView, params);
			}
			if (PreferenceHolder.showSwitcher) {
				if (!isGrid) {
					if (widgetHostViewList.get(finalIndex).view != null) {
						if (widgetHostViewList.get(finalIndex).providerInfo != null) {
							widgetNameSwitcher.setText(widgetGroups.get(currentGroup).getName() + ":"
									+ widgetHostViewList.get(finalIndex).providerInfo.label);
						} else {
							widgetNameSwitcher.setText(widgetGroups.get(currentGroup).getName() + ": Invalid widget");
						}
					} else {
						widgetNameSwitcher.setText(widgetGroups.get(currentGroup).getName() + ":"
								+ widgetHostViewList.get(finalIndex).shortcutData.getTitle());
					}
				} else {
					widgetNameSwitcher.setText(widgetGroups.get(currentGroup).getName());
				}

			}
		}
	}

	/**
	 * Sets the grid's adapter the first time its group is shown; later calls keep the existing
	 * one.
	 */
	private void initializeCurrentGridView() {
		GridView gridView = shortcutGrids.get(getGridViewIndex());
		if (gridView != null && gridView.getAdapter() == null) {
			gridView.setAdapter(new IconAdapter(this, getShortcutImageListForCurrentGroup()));
		}
	}

	/**
	 * Reuses each shortcut's existing ImageView, with its click listener, inside the grid; its
	 * layout params are replaced with list params because the grid now holds it.
	 */
	private List<ImageView> getShortcutImageListForCurrentGroup() {
		List<ImageView> imageList = new ArrayList<ImageView>();
		List<ShortcutItem> shortcuts = shortcutMap.get(currentGroup);
		for (ShortcutItem shortcut : shortcuts) {
			AppWidgetHostViewWrapper wrapper = getWrapperForShortcutItem(shortcut);
			if (wrapper != null) {
				wrapper.shortcutImage.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageList.add(wrapper.shortcutImage);
			}
		}
		return imageList;
	}

	/**
	 * Matches by reference, not equals, against the ShortcutItem each wrapper holds; returns null
	 * when none matches.
	 */
	private AppWidgetHostViewWrapper getWrapperForShortcutItem(ShortcutItem item) {
		for (AppWidgetHostViewWrapper wrapper : widgetHostViewList) {
			if (wrapper.shortcutData == item) {
				return wrapper;
			}
		}
		return null;
	}

	private int calculateIndex(float distance, int availableSpace, int count) {
		double spacePerVirtualCell = availableSpace / count;
		int cellSpan = (int) Math.floor(distance / spacePerVirtualCell);
		return cellSpan;
	}

	/**
	 * Rounds up, so any distance into a cell counts: 0.1 of a division gives 1 and exactly 0 gives
	 * 0, and callers accept only results from 1 to the item or group count.
	 */
	private int calculateGroupIndex(float distance, int divisionHeight) {
		int cellSpan = (int) Math.ceil(distance / divisionHeight);
		return cellSpan;
	}

	/**
	 * Subtracts one bubble width, the dead zone before horizontal selection starts.
	 */
	private int calculateXIndex(float distance) {
		int divisionWidth = calculateDivisionWidth();
		return calculateGroupIndex(distance - bubbleWidthOriginal, divisionWidth);
	}

	/**
	 * Subtracts one bubble height, the dead zone before group selection starts.
	 */
	private int calculateYIndex(float distance) {
		int divisionHeight = calculateDivisionHeight();
		return calculateGroupIndex(distance - bubbleHeightOriginal, divisionHeight);
	}

	/**
	 * Uses the larger of the spaces above and below the press, less one bubble height, at 85%. If
	 * that fits fewer bubble heights than there are groups it is split evenly, else each group
	 * gets one bubble height. With initialY 500, screenHeight 1920, bubble height 100 and 4
	 * groups: above 340, below 1122, and 1122 / 100 ≥ 4, so 100.
	 */
	private int calculateDivisionHeight() {
		int numGroups = widgetGroups.size();
		float topSpace = (initialY - bubbleHeightOriginal) * 0.85f;
		float bottomSpace = (screenHeight - initialY - bubbleHeightOriginal)*0.85f;
		if (topSpace > bottomSpace) {
			// get as many as possible from top
		} else {
			topSpace = bottomSpace;
		}
		int divisionHeight;
		// first check if we can show all without reducing bubble height or else
		// divide between items
		if ((topSpace / bubbleHeightOriginal) < numGroups) {
			divisionHeight = (int) Math.ceil(topSpace) / numGroups;
		} else {
			divisionHeight = bubbleHeightOriginal;
		}
		return divisionHeight;

	}

	/**
	 * Same rule across the screen width minus one bubble width, for the items of the current
	 * group. A 1080 px screen with a 60 px bubble fits 17 cells: 3 items get 60 each, 20 items get
	 * 1020 / 20 = 51.
	 */
	private int calculateDivisionWidth() {
		int numItems = 0;
		// get number of items in the current widget/shortcut group
		if (widgetGroups.get(currentGroup).getType() == 0) {
			List<WidgetItem> widgets = widgetMap.get(currentGroup);
			numItems = widgets.size();
		} else {
			List<ShortcutItem> widgets = shortcutMap.get(currentGroup);
			numItems = widgets.size();
		}
		int divisionWidth;
		// first check if we can show all without reducing bubble width or else
		// divide between items
		if (((screenWidth - bubbleWidthOriginal) / bubbleWidthOriginal) < numItems) {
			divisionWidth = (int) Math.ceil(screenWidth - bubbleWidthOriginal) / numItems;
		} else {
			divisionWidth = bubbleWidthOriginal;
		}
		return divisionWidth;
	}
	
	/**
	 * sendStubClose tells the stub activity to close when it may be open; the local hide broadcast
	 * passes false. Animated, the flipper slides out in 100 ms toward the bubble's side and
	 * becomes GONE and HIDDEN only at the end; otherwise both change at once. The fade layer hides
	 * in both cases.
	 */
	private void hideWidgetLayout(boolean sendStubClose) {
		if(sendStubClose && PreferenceHolder.hideOutsideTap && PreferenceHolder.hideBackButton){
			BroadcastUtils.sendHideStub(FlipprService.this);
		}
		if (!isAnimating) {
			if (PreferenceHolder.animationEnabled) {
				ObjectAnimator anim;
				if (PreferenceHolder.showFlipprOnLeft) {
					anim = ObjectAnimator.ofFloat(flipper, "X", new float[] { bubbleDisplayedWidth, -getCurrentViewDims().width });
				} else {
					anim = ObjectAnimator.ofFloat(flipper, "X", new float[] { flipper.getX(), screenWidth + 1 });
				}
				anim.setDuration(100);
				isAnimating = true;
				anim.setInterpolator(new AccelerateInterpolator(1f));
				anim.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator arg0) {
						flipper.setVisibility(View.GONE);
						bubbleState = BubbleState.HIDDEN;
						isAnimating = false;
					}

				});
				anim.start();
			} else {
				flipper.setVisibility(View.GONE);
				bubbleState = BubbleState.HIDDEN;
			}
			hideFadeContainer();
		}
		
	}

	/**
	 * Shows the current item: loads the grid adapter if needed, re-centres the child on the
	 * bubble, resets the window to the full area, then slides it in over 300 ms with a slight
	 * overshoot. State becomes SHOWN before the slide ends.
	 */
	private void showWidgetLayout() {
		flipper.setVisibility(View.VISIBLE);

		if (PreferenceHolder.showAllShortcuts && widgetGroups.get(currentGroup).getType() == 1) {
			initializeCurrentGridView();
		}
		boolean isGrid = false;
		if (PreferenceHolder.showAllShortcuts && widgetGroups.get(currentGroup).getType() == 1) {
			isGrid = true;
		}
		LayoutParams bubbleParams = getBubbleParams();

		Dims dim = getCurrentViewDims();
		if (!isGrid) {
			AppWidgetHostViewWrapper wrapper = getCurrentWidgetWrapperView();
			View view = null;
			if (wrapper.view != null) {
				view = wrapper.view;
			} else if (wrapper.shortcutImage != null) {
				view = wrapper.shortcutImage;
			}
			android.widget.FrameLayout.LayoutParams params = getAbsoluteWrapperParams(wrapper);
			flipper.updateViewLayout(view, params);
			
		} else {
			int iconWidth = (int) getResources().getDimension(android.R.dimen.app_icon_size);
			GridView gridView = shortcutGrids.get(getGridViewIndex());
			gridView.measure(
					View.MeasureSpec.makeMeasureSpec(flipper.getWidth() - bubbleDisplayedWidth, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(flipper.getHeight(), View.MeasureSpec.AT_MOST));
			android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) gridView.getLayoutParams();
			if (!PreferenceHolder.showFlipprOnLeft) {
				params.leftMargin = screenWidth - bubbleDisplayedWidth - params.width;
			}
			params.topMargin = bubbleParams.y + bubbleHeight / 2 - gridView.getMeasuredHeight() / 2;
			flipper.updateViewLayout(gridView, params);
		}
		redrawFlipper(screenWidth - bubbleDisplayedWidth, screenHeight, false);

		if (PreferenceHolder.animationEnabled) {
			if (PreferenceHolder.showFlipprOnLeft) {
				ObjectAnimator anim = ObjectAnimator.ofFloat(flipper, "X", new float[] { -flipper.getWidth(), 0 });
				anim.setDuration(300);
				anim.setInterpolator(new OvershootInterpolator(1f));
				anim.start();
			} else {
				ObjectAnimator anim = ObjectAnimator.ofFloat(flipper, "X", new float[] { screenWidth + 1, 0 });
				anim.setDuration(300);
				anim.setInterpolator(new OvershootInterpolator(1));
				anim.start();
			}
		} else {
			flipper.setX(0);
		}
		bubbleState = BubbleState.SHOWN;
		showSwitcher();
		showFadeContainer();
	}
	
	/**
	 * Fades the full-screen tint in to fadeBackgroundTransparency over 300 ms when animations are
	 * on; without them it only turns visible.
	 */
	private void showFadeContainer() {
		if(PreferenceHolder.fadeBackground){
			fadeContainer.setVisibility(View.VISIBLE);
			if(PreferenceHolder.animationEnabled){
				Animator anim = AnimationUtils.getFadeInAnimator(fadeContainer, 300, PreferenceHolder.fadeBackgroundTransparency, new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						
					}
				});
				anim.start();	
			}
		}
		
	}
	
	/**
	 * Mirrors showFadeContainer: fades out over 300 ms and sets GONE at the end, or sets GONE at
	 * once without animations.
	 */
	private void hideFadeContainer() {
		if(PreferenceHolder.fadeBackground){
			if(PreferenceHolder.animationEnabled){
				Animator anim = AnimationUtils.getFadeOutAnimator(fadeContainer, 300, PreferenceHolder.fadeBackgroundTransparency, new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						fadeContainer.setVisibility(View.GONE);
					}
				});
				anim.start();
			}else{
				fadeContainer.setVisibility(View.GONE);
			}
		}
	}



	/**
	 * Item children report their wrapper's own stored Dims; a grid child reports a new Dims from
	 * its laid-out size, which is 0 before its first layout.
	 */
	private Dims getCurrentViewDims() {
		int index = flipper.getDisplayedChild();
		Dims dimensions;
		if (index < widgetHostViewList.size()) {
			dimensions = widgetHostViewList.get(index).dimensions;
		} else {
			GridView view = shortcutGrids.get(getGridViewIndex());
			dimensions = new Dims(view.getWidth(), view.getHeight());
		}
		return dimensions;
	}

	/**
	 * Returns null when a grid is shown; callers check for the grid case first.
	 */
	private AppWidgetHostViewWrapper getCurrentWidgetWrapperView() {
		int index = flipper.getDisplayedChild();
		AppWidgetHostViewWrapper view = null;
		if (index < widgetHostViewList.size()) {
			view = widgetHostViewList.get(index);
		}
		return view;
	}

	private View getCurrentWidgetView() {
		int index = flipper.getDisplayedChild();
		View view;
		if (index < widgetHostViewList.size()) {
			view = widgetHostViewList.get(index).view != null ? widgetHostViewList.get(index).view : widgetHostViewList.get(index).shortcutImage;
		} else {
			view = shortcutGrids.get(getGridViewIndex());
		}
		return view;
	}

	/**
	 * Runs only when hideOutsideTap is off; with it on, the window stays full size. A final redraw
	 * sizes the window to width by height beside the bubble, centred on the marker height, and
	 * zeroes the child's margins since the window now carries the offset. A non-final redraw
	 * restores the full-area window. The flipper is hidden during the update and shown again 10 ms
	 * later.
	 */
	private void redrawFlipper(double width, double height, boolean isFinalRedraw) {
		if(!PreferenceHolder.hideOutsideTap){
			flipper.setVisibility(View.GONE);
			WindowManager.LayoutParams windowParams;
			if (isFinalRedraw) {
				windowParams = getFlipperParamsForWH(width, height);
			} else {
				windowParams = getFlipperParams();
			}
			boolean isGrid = false;
			if (PreferenceHolder.showAllShortcuts && widgetGroups.get(currentGroup).getType() == 1) {
				isGrid = true;
			}
			if (isFinalRedraw && !isGrid) {
				AppWidgetHostViewWrapper wrapper = getCurrentWidgetWrapperView();
				if (wrapper.view != null) {
					AppWidgetHostView view = wrapper.view;
					android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) view.getLayoutParams();
					params.leftMargin = 0;
					params.topMargin = 0;
					view.setLayoutParams(params);
					flipper.updateViewLayout(view, params);
				} else if (wrapper.shortcutImage != null) {
					android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) wrapper.shortcutImage.getLayoutParams();
					params.leftMargin = 0;
					params.topMargin = 0;
					wrapper.shortcutImage.setLayoutParams(params);
					flipper.updateViewLayout(wrapper.shortcutImage, params);
				}
			} else if (isFinalRedraw && isGrid) {
				GridView gridView = shortcutGrids.get(getGridViewIndex());
				android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) gridView.getLayoutParams();
				params.leftMargin = 0;
				params.topMargin = 0;
				flipper.updateViewLayout(gridView, params);
			}
			flipper.setX(0);
			windowManager.updateViewLayout(flipper, windowParams);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					flipper.setVisibility(View.VISIBLE);
				}
			}, 10);
		}

	}

	/**
	 * Pending runnables are removed first, so no intro message or delayed stop runs against the
	 * views cleanup removes.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		cleanup();
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		if (myScreenBroadcast != null) {
			unregisterReceiver(myScreenBroadcast);
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReceiver);
	}

	/**
	 * Re-lays out everything after a configuration change without rebuilding items: widget sizes
	 * are recomputed from their spans and sent to the widgets in dp, shortcuts keep their size,
	 * and grids are re-measured. The flipper window is set to full size with hideOutsideTap, else
	 * to the current item's size; a visible flipper is redrawn and a hidden one parked left of the
	 * screen.
	 */
	private void recalculateDimensions() {
		oldwidth = 0;
		initializeScreenSize();
		initMarkerFrame();
		LayoutParams bubbleParams = getBubbleParams();
		windowManager.updateViewLayout(bubble, bubbleParams);
		boolean isOverrideCurrentDims = false;
		int overrideWidth = 0;
		int overrideHeight = 0;
		if (widgetHostViewList != null && !widgetHostViewList.isEmpty()) {
			for (AppWidgetHostViewWrapper wrapper : widgetHostViewList) {
				Dims dim;
				if (wrapper.view != null) {
					dim = DimensionUtils.spanToRect(this, wrapper.dimensions.rowspan, wrapper.dimensions.colspan);
				} else {
					dim = wrapper.dimensions;
				}
				wrapper.dimensions = dim;
				if (wrapper.view != null) {
					android.widget.FrameLayout.LayoutParams params = getAbsoluteWrapperParams(wrapper);
					wrapper.view.setLayoutParams(params);
					float density=getResources().getDisplayMetrics().density;
					if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN){
						wrapper.view.updateAppWidgetSize(null, (int)(dim.width/density), (int)(dim.height/density), (int)(dim.width/density), (int)(dim.height/density));
					}
					
					flipper.updateViewLayout(wrapper.view, params);
				} else {
					if (!PreferenceHolder.showAllShortcuts) {
						android.widget.FrameLayout.LayoutParams params = getAbsoluteWrapperParams(wrapper);
						wrapper.shortcutImage.setLayoutParams(params);
						flipper.updateViewLayout(wrapper.shortcutImage, params);
					}
				}
			}
		}

		if (PreferenceHolder.showAllShortcuts && shortcutGrids != null && !shortcutGrids.isEmpty()) {
			int iconWidth = (int) getResources().getDimension(android.R.dimen.app_icon_size);
			for (GridView gridView : shortcutGrids) {
				android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(screenWidth - bubbleDisplayedWidth, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
				gridView.measure(
						View.MeasureSpec.makeMeasureSpec(screenWidth - bubbleDisplayedWidth, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
				params.topMargin = bubbleParams.y + bubbleHeight / 2 - gridView.getMeasuredHeight() / 2;
				gridView.setLayoutParams(params);
				// If the shown child is a grid, its fresh measurement replaces what
				// getCurrentViewDims would report, which is the grid's old laid-out size.
				if (flipper.getCurrentView() == gridView) {
					isOverrideCurrentDims = true;
					overrideWidth = gridView.getMeasuredWidth();
					overrideHeight = gridView.getMeasuredHeight();
				}
			}
		}
		if (widgetHostViewList != null && !widgetHostViewList.isEmpty()) {

			Dims currentViewDims = getCurrentViewDims();
			if (isOverrideCurrentDims) {
				currentViewDims.width = overrideWidth;
				currentViewDims.height = overrideHeight;
			}
			boolean isLastRedraw = false;
			LayoutParams windowParams;
			if (PreferenceHolder.hideOutsideTap) {
				windowParams = getFlipperParams();
			} else {
				windowParams = getFlipperParamsForWH(currentViewDims.width, currentViewDims.height);
				isLastRedraw = true;
			}
			windowManager.updateViewLayout(flipper, windowParams);
			if (flipper.getVisibility() == View.VISIBLE) {
				redrawFlipper(currentViewDims.width, currentViewDims.height,isLastRedraw);
			} else {
				flipper.setX(-flipper.getWidth());
			}
			initTextSwitchers();
		}

		// The bubble is placed again last, after the markers and flipper windows were updated.
		LayoutParams newParams = getBubbleParams();
		windowManager.updateViewLayout(bubble, newParams);
	}

	/**
	 * Set only on custom widget host views, so the current wrapper holds widgetData. Closes the
	 * layout and opens the widget's configuration with the item and a commit flag.
	 */
	@Override
	public boolean onLongClick(View v) {
		hideWidgetLayout(true);
		
		Intent myIntent= new Intent(this, WidgetConfigurationActivity.class);
		myIntent.putExtra("INTENT_EXTRA_BEAN", getCurrentWidgetWrapperView().widgetData);
		myIntent.putExtra("INTENT_EXTRA_COMMIT", true);
		startActivitySafely(myIntent);
		return true;
	}

	/**
	 * Reported by widget host views and shortcut grids. All four directions go to doSwipe.
	 * NON_SWIPE, an interaction with the item, closes the layout: when isProInstalled is true by
	 * the item's own hide flag, otherwise by the global preference.
	 */
	@Override
	public void onSwipe(int direction, boolean hideOnInteract) {
		// Swipes in the four directions, or NON_SWIPE: interaction with the item
		switch (direction) {
		case CustomAppWidgetHostView.SWIPE_LEFT:
			doSwipe(direction);
			break;
		case CustomAppWidgetHostView.SWIPE_RIGHT:
			doSwipe(direction);
			break;
		case CustomAppWidgetHostView.SWIPE_UP:
			doSwipe(direction);
			break;
		case CustomAppWidgetHostView.SWIPE_DOWN:
			doSwipe(direction);
			break;
		case CustomAppWidgetHostView.NON_SWIPE:
			if((GlobalUtil.isProInstalled(this) && hideOnInteract) || (!GlobalUtil.isProInstalled(this) && PreferenceHelper.isHideOnInteraction(this))){
				hideWidgetLayout(true);
			}
			
			break;
		}
	}

	/**
	 * Swipe action SWIPE_ACTION_HIDE closes the layout. SWIPE_ACTION_SWITCH_WIDGET navigates.
	 * Horizontal swipes move between items only in widget groups, and the direction that counts as
	 * next is mirrored when the bubble is on the left. Vertical swipes change group, with SWIPE_UP
	 * meaning next and SWIPE_DOWN meaning previous.
	 */
	private void doSwipe(int direction) {
		int swipeAction = PreferenceHelper.getSwipeAction(this);
		switch (swipeAction) {
		case PreferenceHelper.SWIPE_ACTION_HIDE:
			// close
			hideWidgetLayout(true);
			break;
		case PreferenceHelper.SWIPE_ACTION_SWITCH_WIDGET:
			// horizontal swipes switch widgets, vertical swipes switch groups
			if (currentWidgetIndex != -1) {
				// Horizontal moves are bounded by the current widget group's size and stop at
				// either end instead of wrapping.
				if (direction == CustomAppWidgetHostView.SWIPE_LEFT && widgetGroups.get(currentGroup).getType() == 0) {
					if(!PreferenceHolder.showFlipprOnLeft){
						if (currentWidgetIndex > 0) {
							currentWidgetIndex--;
							if (PreferenceHolder.animationEnabled) {
								flipper.setInAnimation(this, R.anim.slide_in_right);
								flipper.setOutAnimation(this, R.anim.slide_out_left);
							}
							showCurrentWidgetInFlipper(currentGroup, currentWidgetIndex);
						}
					}else{
						if (currentWidgetIndex < widgetMap.get(currentGroup).size() - 1) {
							currentWidgetIndex++;
							if (PreferenceHolder.animationEnabled) {
								flipper.setInAnimation(this, R.anim.slide_in_right);
								flipper.setOutAnimation(this, R.anim.slide_out_left);
							}
							showCurrentWidgetInFlipper(currentGroup, currentWidgetIndex);
						}
					}
					
				} else if (direction == CustomAppWidgetHostView.SWIPE_RIGHT && widgetGroups.get(currentGroup).getType() == 0) {
					if(PreferenceHolder.showFlipprOnLeft){
						if (currentWidgetIndex > 0) {
							currentWidgetIndex--;
							if (PreferenceHolder.animationEnabled) {
								flipper.setInAnimation(this, R.anim.slide_in_left);
								flipper.setOutAnimation(this, R.anim.slide_out_right);
							}
							showCurrentWidgetInFlipper(currentGroup, currentWidgetIndex);
						}
					}else{
						if (currentWidgetIndex < widgetMap.get(currentGroup).size() - 1) {
							currentWidgetIndex++;
							if (PreferenceHolder.animationEnabled) {
								flipper.setInAnimation(this, R.anim.slide_in_left);
								flipper.setOutAnimation(this, R.anim.slide_out_right);
							}
							showCurrentWidgetInFlipper(currentGroup, currentWidgetIndex);
						}
					}
					
				} else if (direction == CustomAppWidgetHostView.SWIPE_DOWN) {
					if (currentGroup > 0) {
						currentGroup--;
						currentWidgetIndex = 0;
						if (PreferenceHolder.animationEnabled) {
							flipper.setInAnimation(this, R.anim.push_down_in);
							flipper.setOutAnimation(this, R.anim.push_down_out);
						}
						showCurrentWidgetInFlipper(currentGroup, 0);
					}
				} else if (direction == CustomAppWidgetHostView.SWIPE_UP && currentGroup < widgetGroups.size() - 1) {
					currentGroup++;
					currentWidgetIndex = 0;
					if (PreferenceHolder.animationEnabled) {
						flipper.setInAnimation(this, R.anim.push_up_in);
						flipper.setOutAnimation(this, R.anim.push_up_out);
					}
					showCurrentWidgetInFlipper(currentGroup, 0);
				}
			}
			break;
		}

	}

	/**
	 * A null intent comes from a sticky restart and is skipped; onCreate has already rebuilt the
	 * overlay. The notification opens the group list on tap, offers a stop action and, with the
	 * invisible trigger, a locate action. All three PendingIntents use request code 0; the stop
	 * and locate intents stay distinct through their different actions. START_STICKY asks the
	 * system to recreate the service after it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			onHandleIntent(intent);
		}
		if (PreferenceHelper.isOngoingNotification(this)) {
			// Open flippr on tapping notification
			Intent myPopupIntent = new Intent(this, WidgetGroupsActivity.class);
			myPopupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setSmallIcon(R.drawable.ic_action_play);
			builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_play));
			builder.setContentTitle("Flippr");
			builder.setContentText("Flippr is running.");
			PendingIntent notifyIntent = PendingIntent.getActivity(this, 0, myPopupIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(notifyIntent);

			Intent myStopServiceIntent = new Intent(this, StopServiceActivity.class);
			myStopServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			PendingIntent stopIntent = PendingIntent.getActivity(this, 0, myStopServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.addAction(R.drawable.ic_action_stop, "Stop Flippr", stopIntent);
			if(PreferenceHelper.isInvisibleTrigger(this)){
				Intent myLocateIntent = new Intent(this, StopServiceActivity.class);
				myLocateIntent.setAction(INTENT_ACTION_LOCATE);
				PendingIntent myLocatePending = PendingIntent.getActivity(this, 0, myLocateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.addAction(R.drawable.ic_action_location_found, "Locate", myLocatePending);
			}
			builder.setPriority(NotificationCompat.PRIORITY_MIN);
			startForeground(287648723, builder.build());
		}

		return START_STICKY;
	}

	/*****************************
	 * WindowManager.LayoutParams
	 *********************/
	private LayoutParams getFlipperParams() {
		// Full-area flipper window: screen width less the strip by full height; on the left it
		// starts one pixel past the strip.
		LayoutParams params;
		if (PreferenceHolder.showFlipprOnLeft) {
			params = WindowLayoutProvider.getViewParams(screenWidth - bubbleDisplayedWidth, screenHeight, bubbleDisplayedWidth + 1, 0, Gravity.TOP | Gravity.LEFT);
		} else {
			params = WindowLayoutProvider.getViewParams(screenWidth - bubbleDisplayedWidth, screenHeight, 0, 0, Gravity.TOP | Gravity.LEFT);
		}
		return params;
	}

	private LayoutParams getFadeContainerParams() {
		LayoutParams params;
		// -1 is MATCH_PARENT in both axes, so the tint covers the whole window.
		params = WindowLayoutProvider.getViewParams(-1, -1, 0, 0, Gravity.TOP | Gravity.LEFT);
		
		return params;
	}

	/**
	 * Window sized to one item, vertically centred on the marker height and placed against the
	 * strip. Right side with screen 1080, item 600 and strip 30: x = 1080 - 600 - 30 = 450.
	 */
	private LayoutParams getFlipperParamsForWH(double totalwidth, double totalheight) {
		LayoutParams params;
		if (PreferenceHolder.showFlipprOnLeft) {
			params = WindowLayoutProvider.getViewParams((int) totalwidth, (int) totalheight, bubbleDisplayedWidth+1, ((screenHeight * PreferenceHolder.markerPosition) / 100)
					- (int) (totalheight / 2), Gravity.TOP | Gravity.LEFT);
		} else {

			params = WindowLayoutProvider.getViewParams((int) totalwidth, (int) totalheight, (int) (screenWidth - totalwidth - bubbleDisplayedWidth),  ((screenHeight * PreferenceHolder.markerPosition) / 100)
					- (int) (totalheight / 2), Gravity.TOP | Gravity.LEFT);
		}
		return params;
	}

	/**
	 * Places the bubble so only bubbleDisplayedWidth pixels stay on screen, centred on
	 * markerPosition percent of the screen height. With screen 1080 x 1920, bubble 60 x 100, strip
	 * 30 and marker 50: x is 1050 on the right or -30 on the left, and y is 960 - 50 = 910.
	 */
	private LayoutParams getBubbleParams() {
		LayoutParams params;
		if (PreferenceHolder.showFlipprOnLeft) {
			params = WindowLayoutProvider.getViewParams(bubbleWidth, bubbleHeight, -bubbleWidth + bubbleDisplayedWidth, (screenHeight * PreferenceHolder.markerPosition) / 100 - bubbleHeight
					/ 2, Gravity.TOP | Gravity.LEFT);
		} else {
			params = WindowLayoutProvider.getViewParams(bubbleWidth, bubbleHeight, screenWidth - bubbleDisplayedWidth, (screenHeight * PreferenceHolder.markerPosition) / 100 - bubbleHeight
					/ 2, Gravity.TOP | Gravity.LEFT);
		}
		return params;
	}
	/**
	 * Bottom-left target: one icon width from the left edge, with its top two icon heights above
	 * the screen bottom.
	 */
	private LayoutParams getDragActionStopParams() {
		LayoutParams params;
		Dims iconDims = GlobalUtil.getAppIconDims(this);
		params = WindowLayoutProvider.getViewParams(iconDims.width, iconDims.height, iconDims.width, screenHeight - iconDims.height - iconDims.height, Gravity.TOP
				| Gravity.LEFT);
		return params;
	}
	/**
	 * Mirror of the stop target at the bottom right.
	 */
	private LayoutParams getDragActionBlacklistParams() {
		LayoutParams params;
		Dims iconDims = GlobalUtil.getAppIconDims(this);
		params = WindowLayoutProvider.getViewParams(iconDims.width, iconDims.height, screenWidth - iconDims.width- iconDims.width, screenHeight - iconDims.height - iconDims.height, Gravity.TOP
				| Gravity.LEFT);
		return params;
	}
	
	/**
	 * Same placement as getBubbleParams with the side given explicitly;
	 * repositionBubbleAndUpdatePreferences uses only its x.
	 */
	private LayoutParams getBubbleParamsForSide(boolean isLeft) {
		LayoutParams params;
		if (isLeft) {
			params = WindowLayoutProvider.getViewParams(bubbleWidth, bubbleHeight, -bubbleWidth + bubbleDisplayedWidth, (screenHeight * PreferenceHolder.markerPosition) / 100 - bubbleHeight
					/ 2, Gravity.TOP | Gravity.LEFT);
		} else {
			params = WindowLayoutProvider.getViewParams(bubbleWidth, bubbleHeight, screenWidth - bubbleDisplayedWidth, (screenHeight * PreferenceHolder.markerPosition) / 100 - bubbleHeight
					/ 2, Gravity.TOP | Gravity.LEFT);
		}
		return params;
	}
	
	/**
	 * Truncates both coordinates to whole pixels for the window position.
	 */
	private LayoutParams getBubbleXYParams(float X, float Y) {
		LayoutParams params;
		params = WindowLayoutProvider.getViewParams(bubbleWidth, bubbleHeight, (int)X, (int)Y, Gravity.TOP | Gravity.LEFT);
		
		return params;
	}

	/**
	 * Bottom gravity makes y a distance from the screen bottom: screenHeight minus the marker
	 * height minus half the bubble puts the speech bubble's bottom edge level with the bubble's
	 * top. x is one pixel past the strip, measured from the bubble's side.
	 */
	private LayoutParams getSpeechBubbleParams() {
		LayoutParams params;
		if (PreferenceHolder.showFlipprOnLeft) {
			params = WindowLayoutProvider.getViewParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, bubbleDisplayedWidth + 1, screenHeight - ((screenHeight * PreferenceHolder.markerPosition) / 100) - bubbleHeight / 2,  Gravity.BOTTOM | Gravity.LEFT);
		} else {
			params = WindowLayoutProvider.getViewParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, bubbleDisplayedWidth + 1, screenHeight - ((screenHeight * PreferenceHolder.markerPosition) / 100) - bubbleHeight / 2, Gravity.BOTTOM
					| Gravity.RIGHT);
		}
		return params;
	}

	/**
	 * With centre gravity the y offset is measured from the screen centre; -h/2 + 0.15h puts the
	 * label's centre 15% down, e.g. y = -700 on a 2000 px screen, 300 px from the top.
	 */
	private LayoutParams getWidgetNameSwitcherParams() {
		LayoutParams params = WindowLayoutProvider.getViewParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0,
				0 - (screenHeight / 2) + (int) (screenHeight * 0.15), Gravity.CENTER);

		return params;
	}
	/**
	 * Full width and zero height, so the view takes no visible space while its width follows the
	 * window.
	 */
	private LayoutParams getWidthCheckerParams() {
		LayoutParams params = WindowLayoutProvider.getViewParams(LayoutParams.MATCH_PARENT, 0, 0,
				0, Gravity.CENTER);

		return params;
	}
	/**
	 * Zero width and full height, so its height follows the window.
	 */
	private LayoutParams getHeightCheckerParams() {
		LayoutParams params = WindowLayoutProvider.getViewParams(0, LayoutParams.MATCH_PARENT, 0,
				0, Gravity.CENTER);

		return params;
	}
	/**
	 * A full-width strip at the top, twice the marker's height, where MarkerContainer draws one
	 * marker per item.
	 */
	private LayoutParams getMarkerFrameLayoutParams() {
		LayoutParams params = WindowLayoutProvider.getViewParams(LayoutParams.MATCH_PARENT, mMarker.getHeight()*2, 0,
				0, Gravity.TOP|Gravity.LEFT);

		return params;
	}
	/**
	 * A full-height strip twice the marker's width on the bubble's side, where
	 * GroupMarkerContainer draws one marker per group.
	 */
	private LayoutParams getGroupMarkerFrameLayoutParams() {
		LayoutParams params;
		if(!PreferenceHolder.showFlipprOnLeft){
			params = WindowLayoutProvider.getViewParams(mMarker.getWidth()*2, LayoutParams.MATCH_PARENT, screenWidth - (mMarker.getWidth()*2),
					0, Gravity.TOP|Gravity.LEFT);	
		}else{
			params = WindowLayoutProvider.getViewParams(mMarker.getWidth()*2, LayoutParams.MATCH_PARENT, 0,
					0, Gravity.TOP|Gravity.LEFT);
		}

		return params;
	}

	/**
	 * Fades the label out in 300 ms and sets it GONE at the end; does nothing when the switcher is
	 * disabled.
	 */
	private void hideSwitcher() {
		if (PreferenceHolder.showSwitcher) {
			if (PreferenceHolder.animationEnabled) {
				Animator anim = AnimationUtils.getFadeOutAnimator(widgetNameSwitcher, 300, new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator arg0) {
						widgetNameSwitcher.setVisibility(View.GONE);
					}
				});
				anim.start();
			} else {
				widgetNameSwitcher.setVisibility(View.GONE);
			}
		}
	}

	private void showSwitcher() {
		if (PreferenceHolder.showSwitcher) {
			widgetNameSwitcher.setVisibility(View.VISIBLE);
			if (PreferenceHolder.animationEnabled) {
				Animator anim = AnimationUtils.getFadeInAnimator(widgetNameSwitcher, 300, new AnimatorListenerAdapter() {

				});
				anim.start();
			}
		}
	}

	/**
	 * isOverDragAction is cleared so the first target entered in this drag gets its feedback.
	 */
	private void showDragActions() {
		if (PreferenceHolder.dragActionsEnabled) {
			isOverDragAction = false;
			dragActionStop.setVisibility(View.VISIBLE);
			dragActionBlacklist.setVisibility(View.VISIBLE);

			if (PreferenceHolder.animationEnabled) {
				Animator anim = AnimationUtils.getFadeInAnimator(dragActionStop, 300, new AnimatorListenerAdapter() {

				});
				anim.start();
				anim = AnimationUtils.getFadeInAnimator(dragActionBlacklist, 300, new AnimatorListenerAdapter() {

				});
				anim.start();
			}
		}

	}

	/**
	 * Also hides the label, which showed the target names during the drag.
	 */
	private void hideDragActions() {
		if (PreferenceHolder.dragActionsEnabled) {
			hideSwitcher();
			if (PreferenceHolder.animationEnabled) {
				Animator anim = AnimationUtils.getFadeOutAnimator(dragActionStop, 300, new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator arg0) {
						dragActionStop.setVisibility(View.GONE);
					}
				});
				anim.start();
				anim = AnimationUtils.getFadeOutAnimator(dragActionBlacklist, 300, new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator arg0) {
						dragActionBlacklist.setVisibility(View.GONE);
					}
				});
				anim.start();
			}else{
				dragActionStop.setVisibility(View.GONE);
				dragActionBlacklist.setVisibility(View.GONE);
			}
		}

	}

	private void showMarkerFrame() {
		if (markerFrame != null) {
			markerFrame.setVisibility(View.VISIBLE);
		}
		if (groupMarkerFrame != null) {
			groupMarkerFrame.setVisibility(View.VISIBLE);
		}
	}

	private void hideMarkerFrame() {
		if (markerFrame != null) {
			markerFrame.setVisibility(View.GONE);
		}
		if (groupMarkerFrame != null) {
			groupMarkerFrame.setVisibility(View.GONE);
		}
	}

	/**
	 * Draws one marker per item of the current group along the top strip, starting one bubble
	 * width in from the bubble's edge and stepping by calculateDivisionWidth, the same cells
	 * calculateXIndex uses, so each marker sits over the zone that selects its item. The current
	 * item's marker is opaque and the others use alpha 100; shortcut markers are drawn at alpha 0
	 * when shortcuts show as a grid.
	 */
	public class MarkerContainer extends FrameLayout {
		private Paint mMarkerPaint;

		public MarkerContainer(Context context) {
			super(context);
			mMarkerPaint = new Paint();
			// A FrameLayout skips onDraw unless setWillNotDraw(false) is called.
			setWillNotDraw(false);
			setDrawingCacheEnabled(false);

			mMarkerPaint.setAntiAlias(true);
			mMarkerPaint.setAlpha(0);
		}

		@SuppressLint("NewApi")
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// One marker per item of the current group, the current one fully opaque
			float x = bubbleWidthOriginal;
			float y = 0;
			boolean isLeft = true;
			if (!PreferenceHolder.showFlipprOnLeft) {
				x = screenWidth - bubbleWidthOriginal;
				isLeft = false;
			}
			int divisionWidth = calculateDivisionWidth();
			if (widgetGroups.get(currentGroup).getType() == 0) {
				List<WidgetItem> widgets = widgetMap.get(currentGroup);

				if (widgets != null && !widgets.isEmpty()) {
					for (WidgetItem widget : widgets) {
						if (widget.getId() == currentWidgetId) {
							mMarkerPaint.setAlpha(255);
						} else {
							mMarkerPaint.setAlpha(100);
						}
						getBubbleParams();
						if (isLeft) {
							canvas.drawBitmap(mMarker, (int) x, y, mMarkerPaint);
							x = x + divisionWidth;
						} else {
							canvas.drawBitmap(mMarker, (int) x, y, mMarkerPaint);
							x = x - divisionWidth;
						}

					}
				}
			} else {
				List<ShortcutItem> widgets = shortcutMap.get(currentGroup);

				if (widgets != null && !widgets.isEmpty()) {
					for (ShortcutItem shortcut : widgets) {
						if (shortcut.getId() == currentWidgetId) {
							mMarkerPaint.setAlpha(255);
						} else {
							mMarkerPaint.setAlpha(100);
						}
						if(PreferenceHolder.showAllShortcuts){
							mMarkerPaint.setAlpha(0);
						}
						getBubbleParams();
						if (isLeft) {
							canvas.drawBitmap(mMarker, (int) x, y, mMarkerPaint);
							x = x + divisionWidth;
						} else {
							canvas.drawBitmap(mMarker, (int) x, y, mMarkerPaint);
							x = x - divisionWidth;
						}
					}
				}
			}

		}
	}
	/**
	 * Draws one marker per group twice: a column going up from one bubble height above the marker
	 * height and one going down from one bubble height below, stepping by calculateDivisionHeight.
	 * Both columns are needed because group selection uses the absolute vertical distance, so
	 * moving up or down reaches the same group. On the right side x is one marker width in, which
	 * puts the marker against the screen edge within its strip.
	 */
	public class GroupMarkerContainer extends FrameLayout {
		private Paint mMarkerPaint;

		public GroupMarkerContainer(Context context) {
			super(context);
			mMarkerPaint = new Paint();
			setWillNotDraw(false);
			setDrawingCacheEnabled(false);

			mMarkerPaint.setAntiAlias(true);
			mMarkerPaint.setAlpha(0);
		}

		@SuppressLint("NewApi")
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			drawGroupMarkers(canvas);
		}
		
		private void drawGroupMarkers(Canvas canvas){
			drawMarkers(canvas, true);
			drawMarkers(canvas, false);
		}
		
		private void drawMarkers(Canvas canvas, boolean isTop){
			float x = 0;
			if(!PreferenceHolder.showFlipprOnLeft){
				x+=mMarker.getWidth();
			}
			
			float y = (screenHeight*PreferenceHolder.markerPosition)/100;
			if(isTop){
				y-=bubbleHeightOriginal;
			}else{
				y+=bubbleHeightOriginal;	
			}
			int divisionHeight = calculateDivisionHeight();
			int counter = 0;
			if(widgetGroups!=null && !widgetGroups.isEmpty()){
				for(WidgetGroup group : widgetGroups){
					if(counter == currentGroup){
						mMarkerPaint.setAlpha(255);
					}else{
						mMarkerPaint.setAlpha(100);
					}
					canvas.drawBitmap(mMarker, (int)x, (int)y, mMarkerPaint);
					if(isTop){
						y-=divisionHeight;	
					}else{
						y+=divisionHeight;
					}
					counter++;
				}
			}
		}
	}
	
	/**
	 * A plain full-screen layer; initFadeContainer sets its color and its alpha is animated on
	 * show and hide.
	 */
	public class FadeContainer extends FrameLayout {

		public FadeContainer(Context context) {
			super(context);
			setWillNotDraw(false);
			setDrawingCacheEnabled(false);
		}
	}

	/**
	 * Handles the five local actions registered in onCreate. A refresh turns the walkthrough off,
	 * then rebuilds with an optional speech message (1000 ms if no duration is given); with
	 * INTENT_EXTRA_RETAIN the shown flipper child is restored.
	 */
	private class FlipprBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("BROADCAST_ACTION_REFRESH".equals(intent.getAction())) {
				String message = intent.getStringExtra("INTENT_EXTRA_SPEECH_MESSAGE");
				int duration = intent.getIntExtra("INTENT_EXTRA_SPEECH_MESSAGE_DURATION", 1000);
				boolean isRetain = intent.getBooleanExtra("INTENT_EXTRA_RETAIN", false);
				PreferenceHelper.setWalkthrough(FlipprService.this, false);
				// cleanup runs here so oldDisplayedChild is saved before it is passed to init as
				// an argument; init's own cleanup then finds nothing left to remove.
				cleanup();
				if(isRetain){
					init(message, duration, -1,oldDisplayedChild);
				}else{
					init(message, duration, -1,-1);
				}
			} else if ("BROADCAST_ACTION_SHOW_MESSAGE".equals(intent.getAction())) {
				String message = intent.getStringExtra("INTENT_EXTRA_SPEECH_MESSAGE");
				int duration = intent.getIntExtra("INTENT_EXTRA_SPEECH_MESSAGE_DURATION", 1000);
				if (PreferenceHelper.isShowSpeech(FlipprService.this)) {
					speechBubble.showMessage(message,duration);
				}
			} else if ("BROADCAST_ACTION_WALKTHROUGH_MESSAGE".equals(intent.getAction())) {
				// Rebuilds with the given walkthrough step; a missing step reads as -1, which init
				// runs as step 1.
				int step = intent.getIntExtra("INTENT_EXTRA_STEP", -1);
				boolean isRetain = intent.getBooleanExtra("INTENT_EXTRA_RETAIN", false);
				cleanup();
				if(isRetain){
					init(null, 0, step,oldDisplayedChild);
				}else{
					init(null, 0, step,-1);
				}
			} else if ("BROADCAST_ACTION_HIDE".equals(intent.getAction())) {
				// false: no hide broadcast is sent back to the stub activity.
				hideWidgetLayout(false);
			}else if ("BROADCAST_ACTION_LOCATE".equals(intent.getAction())){
				// Only a bubble not hidden by the blacklist is shown: it fades in over one second,
				// stays two seconds, then fades out over one second, with a speech message when
				// the speech bubble exists.
				if(bubble!=null && bubble.getVisibility() == View.VISIBLE){
					Animator anim = AnimationUtils.getFadeInAnimator(bubble, 1000, new AnimatorListenerAdapter() {
						
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									Animator anim = AnimationUtils.getFadeOutAnimator(bubble, 1000, null);
									anim.start();							}
							}, 2000);
						}
					});
					anim.start();
					if(speechBubble!=null){
						speechBubble.showMessage("I'm here!", 2000);
					}
				}
				
				
			}
		}

	}

}
