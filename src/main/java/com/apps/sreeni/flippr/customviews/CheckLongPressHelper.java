package com.apps.sreeni.flippr.customviews;

import android.view.View;
import android.view.ViewConfiguration;

/**
 * Detects a long press on a view whose children take the touches: once the long-press timeout has
 * passed without a cancel, the view's long click is performed.
 */
public class CheckLongPressHelper {

    private View mView;
    private boolean mHasPerformedLongPress;
    private CheckForLongPress mPendingCheckForLongPress;

    class CheckForLongPress implements Runnable {
        public void run() {
            // The overlay windows never take focus, so being attached is the only condition.
            if (mView.getParent() != null && !mHasPerformedLongPress && mView.performLongClick()) {
                // performLongClick is true only if a listener handled it; an unhandled press
                // leaves the flag false.
                mHasPerformedLongPress = true;
            }
        }
    }

    public CheckLongPressHelper(View v) {
        mView = v;
    }

    /**
     * Call on touch down. The runnable is reused. If this is called twice before it fires, the
     * flag stops the second run from clicking again.
     */
    public void postCheckForLongPress() {
        mHasPerformedLongPress = false;
        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = new CheckForLongPress();
        }
        mView.postDelayed(mPendingCheckForLongPress, ViewConfiguration.getLongPressTimeout());
    }

    /**
     * This also clears the flag, so read hasPerformedLongPress before cancelling.
     */
    public void cancelLongPress() {
        mHasPerformedLongPress = false;
        if (mPendingCheckForLongPress != null) {
            mView.removeCallbacks(mPendingCheckForLongPress);
            mPendingCheckForLongPress = null;
        }
    }

    public boolean hasPerformedLongPress() {
        return mHasPerformedLongPress;
    }
}
