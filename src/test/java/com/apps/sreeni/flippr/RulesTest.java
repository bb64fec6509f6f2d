/*
 * Checks rules the overlay relies on without starting the service. DimensionUtils turns a pixel
 * size into whole-cell spans and back. CustomAppWidgetHostView and SwipeableGridView classify a
 * gesture into a direction code for their OnSwipeListener. Every resource present at runtime must
 * carry the id declared in R, and public.xml must pin each one. Gestures are fed to
 * onInterceptTouchEvent, whose return value tells whether the view claimed the gesture.
 */
package com.apps.sreeni.flippr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.apps.sreeni.flippr.customviews.CustomAppWidgetHostView;
import com.apps.sreeni.flippr.customviews.SwipeableGridView;
import com.apps.sreeni.flippr.util.DimensionUtils;
import com.apps.sreeni.flippr.util.Dims;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Rules the overlay rests on: widget spans, swipe directions, and resources under R's ids. */
public class RulesTest extends AppTestBase {

	@Test
	public void spansRoundUpToWholeCellsAndSwapRowsAndColumnsInLandscape() {
		// Portrait 320x470 with a 10 pixel bubble edge: 5 columns of 62 and 6 rows of 78 pixels.
		Dims span = DimensionUtils.getSpan(app, 150, 100);
		// 150 pixels over 62-pixel columns needs 3 columns, because 2 columns give only 124. 100
		// pixels over 78-pixel rows needs 2 rows.
		assertEquals(3, span.colspan);
		assertEquals(2, span.rowspan);
		Dims rect = DimensionUtils.spanToRect(app, span.rowspan, span.colspan);
		assertEquals(span.width, rect.width);
		assertEquals(span.height, rect.height);
		// 3 columns of 62 pixels give 186, the same width the span reported.
		assertEquals(186, rect.width);

		// Landscape 470x320: the 6 rows share the width (76) and the 5 columns the height (64).
		RuntimeEnvironment.setQualifiers("+land");
		span = DimensionUtils.getSpan(app, 150, 100);
		// In landscape, 150 over 76 needs 2 columns (152) and 100 over 64 needs 2 rows.
		assertEquals(2, span.colspan);
		assertEquals(2, span.rowspan);
		rect = DimensionUtils.spanToRect(app, 2, 2);
		assertEquals(span.width, rect.width);
		// 2 rows of 64 pixels give 128.
		assertEquals(128, rect.height);
	}

	/**
	 * Both listeners record into this list, appending each direction code with "h" when
	 * hideOnInteract is set.
	 */
	private final List<String> swipes = new ArrayList<String>();

	/**
	 * Every gesture starts at (100, 100) and lifts 50 ms later. The result is what
	 * onInterceptTouchEvent returned for the UP.
	 */
	private boolean gesture(ViewGroup view, float toX, float toY) {
		long now = SystemClock.uptimeMillis();
		view.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		return view.onInterceptTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void aGestureIsASwipeAlongItsLongerAxisPastTheSlopElseATap() {
		CustomAppWidgetHostView widget = new CustomAppWidgetHostView(app);
		// Hide-on-interact is switched on, so every entry below carries "h".
		widget.setHideONInteract(true);
		widget.setOnSwipeListener(new CustomAppWidgetHostView.OnSwipeListener() {
			@Override
			public void onSwipe(int direction, boolean hideOnInteract) {
				swipes.add(direction + (hideOnInteract ? "h" : ""));
			}
		});
		// dx 40 against dy 30 is horizontal and to the right, giving code 2. The next three lines
		// give left 1, up 3 and down 4.
		assertTrue(gesture(widget, 140, 130));
		assertTrue(gesture(widget, 60, 102));
		assertTrue(gesture(widget, 130, 60));
		assertTrue(gesture(widget, 102, 160));
		// A move of 3 pixels stays within the slop, so it is a tap: code 5 is reported but the
		// gesture is not claimed.
		assertFalse(gesture(widget, 103, 97));
		assertEquals("[2h, 1h, 3h, 4h, 5h]", swipes.toString());

		swipes.clear();
		SwipeableGridView grid = new SwipeableGridView(app);
		grid.setOnSwipeListener(new CustomAppWidgetHostView.OnSwipeListener() {
			@Override
			public void onSwipe(int direction, boolean hideOnInteract) {
				swipes.add(direction + (hideOnInteract ? "h" : ""));
			}
		});
		// The grid is never told to hide on interaction, yet its swipes and taps still carry "h".
		assertTrue(gesture(grid, 100, 160));
		assertFalse(gesture(grid, 101, 101));
		assertEquals("[4h, 5h]", swipes.toString());
		// Where no icon takes the touch, the lift comes to the grid itself.
		touch(grid, MotionEvent.ACTION_DOWN, 100, 100);
		touch(grid, MotionEvent.ACTION_UP, 30, 100);
		assertEquals("[4h, 5h, 1h]", swipes.toString());
	}

	@Test
	public void everyShippedResourceHasItsRJavaId() throws Exception {
		int shipped = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// Fields that are not ints are skipped, and so is R.styleable, whose int fields
				// are attribute indexes rather than resource ids.
				if (field.getType() != int.class || type == R.styleable.class) {
					continue;
				}
				int id = app.getResources().getIdentifier(field.getName(), type.getSimpleName(), app.getPackageName());
				// An identifier of 0 means the runtime has no resource of that name, so the field
				// is not counted.
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
					shipped++;
				}
			}
		}
		// public.xml pins each of them: as many entries as resources found.
		String pins = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
		// Splitting on "<public " yields one more piece than there are entries, hence the minus
		// one.
		assertEquals(pins.split("<public ").length - 1, shipped);
	}
}
