package com.apps.sreeni.flippr.util;

import android.graphics.PixelFormat;
import android.view.WindowManager;

public class WindowLayoutProvider {

    public static WindowManager.LayoutParams getViewParams(int width, int height, int x,
                                                           int y, int gravity) {
        // Builds a TYPE_SYSTEM_ALERT overlay window, which needs the system overlay permission.
        // Not-focusable leaves key input with the app beneath, and not-touch-modal lets touches
        // outside fall through. Watch-outside-touch still reports those touches as ACTION_OUTSIDE,
        // no-limits lets the window extend past the screen edges, and TRANSLUCENT keeps alpha. The
        // x and y values are offsets from the edges chosen by gravity.
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
                width, height, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowParams.gravity = gravity;
        windowParams.y = y;
        windowParams.x = x;
        return windowParams;
    }
}
