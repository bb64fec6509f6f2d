package com.apps.sreeni.flippr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would, with Robolectric as the host; not a test. Run it with
 * mvn -B -q test -Dtest=FlipprLauncher (see README): it opens the launcher activity, creates the
 * FlipprService that the activity asked for, lets the main looper run, prints what the screen
 * shows and saves a picture of the activity in target/flippr-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlipprLauncher {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(WidgetGroupsActivity.class, launchIntent).setup().get();
		// The activity only asks for the service. Robolectric records that intent without starting
		// anything, so the service is built here from the recorded intent.
		Intent serviceIntent = shadowOf(activity).getNextStartedService();
		Robolectric.buildService(FlipprService.class, serviceIntent).create().startCommand(0, 1);
		// The main looper is paused, so work posted by the activity and the service runs only when
		// idled. This runs everything due within the next second before the screen is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		System.out.println("== Screen: " + activity.getTitle());
		printTexts(activity.getWindow().getDecorView());
		System.out.println("== Overlay");
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Overlay views are added through the WindowManager, not the activity, and the shadow
		// lists every added view. That list includes the activity's own decor view, which was
		// already printed and is skipped.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
			if (view != activity.getWindow().getDecorView()) {
				printTexts(view);
			}
		}

		View screen = activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so the decor view must already have been
		// laid out by setup().
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		FileOutputStream out = new FileOutputStream("target/flippr-start.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== Saved target/flippr-start.png");
	}

	/**
	 * Prints the non-empty texts under a view in tree order. A view that is not shown is skipped
	 * along with all of its children.
	 */
	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
