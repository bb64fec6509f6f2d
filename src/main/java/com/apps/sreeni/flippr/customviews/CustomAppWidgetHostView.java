/*
 * Hosts an app widget and watches the touch stream passing to it, so each finished gesture is
 * classified as a horizontal swipe, a vertical swipe or a tap and reported with the hideOnInteract
 * flag to an OnSwipeListener. onInterceptTouchEvent records the DOWN position and posts a
 * long-press check. It cancels that check once movement passes the touch slop and compares
 * distances on UP. If a long press has run, the next intercepted event is taken from the child
 * widget. onTouchEvent keeps the stream and cancels the check on UP or CANCEL.
 */
package com.apps.sreeni.flippr.customviews;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;

import com.apps.sreeni.flippr.util.GlobalUtil;

public class CustomAppWidgetHostView extends AppWidgetHostView {

    public static final int SWIPE_LEFT = 1;
    public static final int SWIPE_RIGHT = 2;
    public static final int SWIPE_UP = 3;
    public static final int SWIPE_DOWN = 4;
    public static final int NON_SWIPE = 5;

    /**
     * Raw screen coordinates of the last DOWN, -1 until the first gesture starts.
     */
    float initialX = -1;
    float initialY = -1;
    boolean hideOnInteract;
    boolean isScroll = false;
    private OnSwipeListener listener;
    private CheckLongPressHelper mLongPressHelper = new CheckLongPressHelper(this);

    public CustomAppWidgetHostView(Context context){
        super(context);
    }

    public void setHideONInteract(boolean isHide) {
        hideOnInteract = isHide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A new gesture first clears any check still pending from the previous one.
            mLongPressHelper.cancelLongPress();
        }
        // Returning true here makes the framework send CANCEL to the child widget, so a long press
        // is not also delivered to the widget as a click.
        if (mLongPressHelper.hasPerformedLongPress()){
            mLongPressHelper.cancelLongPress();
            return true;
        }else{
            if(ev.getAction() == MotionEvent.ACTION_DOWN){
                isScroll = false;
                initialX = ev.getRawX();
                initialY = ev.getRawY();
                mLongPressHelper.postCheckForLongPress();
            }else if(ev.getAction() == MotionEvent.ACTION_UP){
                mLongPressHelper.cancelLongPress();
                float diffX = Math.abs(ev.getRawX() - initialX);
                float diffY = Math.abs(ev.getRawY() - initialY);
                // The gesture is horizontal when diffX passes the slop and either diffY stays
                // within it or diffX is larger. With a slop of 8, diffX 30 and diffY 20 is a
                // horizontal swipe, while diffX 5 and diffY 20 falls to the vertical branch.
                if((diffX > GlobalUtil.getTouchSlop(getContext()) && !(diffY > GlobalUtil.getTouchSlop(getContext())))
                        || (diffX > GlobalUtil.getTouchSlop(getContext()) && diffX > diffY)){
                    if(listener != null){
                        if(ev.getRawX() > initialX){
                            listener.onSwipe(SWIPE_RIGHT, hideOnInteract);
                        }else {
                            listener.onSwipe(SWIPE_LEFT, hideOnInteract);
                        }
                    }
                    // Taking the UP keeps the child widget from treating a swipe as a click.
                    return true;
                }else if(diffY > GlobalUtil.getTouchSlop(getContext())){
                    if(listener != null){
                        if(ev.getRawY() > initialY){
                            listener.onSwipe(SWIPE_DOWN, hideOnInteract);
                        }else {
                            listener.onSwipe(SWIPE_UP, hideOnInteract);
                        }
                    }
                    return true;
                }else {
                    // A tap is still reported, but false lets the widget receive the UP and handle
                    // its own click.
                    if(listener != null){
                        listener.onSwipe(NON_SWIPE, hideOnInteract);
                    }
                    return false;
                }
            } else if(ev.getAction() == MotionEvent.ACTION_MOVE){
                float diffX = Math.abs(ev.getRawX() - initialX);
                float diffY = Math.abs(ev.getRawY() - initialY);
                if((diffX > GlobalUtil.getTouchSlop(getContext()))
                        || (diffY > GlobalUtil.getTouchSlop(getContext()))){
                    // Uses the override below, so both the framework's and the helper's pending
                    // long-press checks are dropped.
                    cancelLongPress();
                }
            } else if(ev.getAction() == MotionEvent.ACTION_CANCEL){
                mLongPressHelper.cancelLongPress();
            }
            return false;

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mLongPressHelper.cancelLongPress();
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view once it has taken over.
        return true;
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        mLongPressHelper.cancelLongPress();
    }

    public void setOnSwipeListener(OnSwipeListener listener){
        this.listener = listener;
    }

    /**
     * The same callback is used by SwipeableGridView, which always passes true for hideOnInteract.
     */
    public interface OnSwipeListener {

        /**
         * Call back method that will be called when a touch gesture ends
         * @param direction direction of swipe:
         *                  SWIPE_LEFT = 1
         *                  SWIPE_RIGHT = 2
         *                  SWIPE_UP = 3
         *                  SWIPE_DOWN = 4
         *                  NON_SWIPE = 5
         */
        public void onSwipe(int direction, boolean hideOnInteract);
    }
}
