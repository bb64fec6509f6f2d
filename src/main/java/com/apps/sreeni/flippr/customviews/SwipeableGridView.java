/*
 * A grid view that reports swipes or taps over its items to the OnSwipeListener type used by
 * CustomAppWidgetHostView, always passing true for hideOnInteract. It records the DOWN position in
 * onInterceptTouchEvent and classifies on UP with the same touch-slop rules. onTouchEvent runs the
 * classification again for an UP that reaches the grid directly. There is no long-press handling
 * here.
 */
package com.apps.sreeni.flippr.customviews;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.GridView;

import com.apps.sreeni.flippr.util.GlobalUtil;

public class SwipeableGridView extends GridView {
    /**
     * Raw screen coordinates of the last DOWN, -1 until the first touch.
     */
    float initialX = -1;
    float initialY = -1;
    private CustomAppWidgetHostView.OnSwipeListener listener;

    public SwipeableGridView(Context context){
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            initialX = ev.getRawX();
            initialY = ev.getRawY();
            // Never intercepts DOWN, so grid items still receive the start of every gesture.
            return false;
        }else if(ev.getAction() == MotionEvent.ACTION_UP){
            float diffX = Math.abs(ev.getRawX() - initialX);
            float diffY = Math.abs(ev.getRawY() - initialY);
            if((diffX > GlobalUtil.getTouchSlop(getContext()) && !(diffY > GlobalUtil.getTouchSlop(getContext())))
                    || (diffX > GlobalUtil.getTouchSlop(getContext()) && diffX > diffY)){
                if(listener != null){
                    if(ev.getRawX() > initialX){
                        listener.onSwipe(CustomAppWidgetHostView.SWIPE_RIGHT, true);
                    }else {
                        listener.onSwipe(CustomAppWidgetHostView.SWIPE_LEFT, true);
                    }
                }
                // Taking the UP on a swipe keeps the touched item from getting it as a click.
                return true;
            }else if(diffY > GlobalUtil.getTouchSlop(getContext())){
                if(listener != null){
                    if(ev.getRawY() > initialY){
                        listener.onSwipe(CustomAppWidgetHostView.SWIPE_DOWN, true);
                    }else {
                        listener.onSwipe(CustomAppWidgetHostView.SWIPE_UP, true);
                    }
                }
                return true;
            }else {
                if(listener != null){
                    listener.onSwipe(CustomAppWidgetHostView.NON_SWIPE, true);
                }
                // A tap is passed on to the item so normal item clicks still work.
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When no child took the DOWN, the later events come here without passing through
        // onInterceptTouchEvent, so the lift is checked here.
        if(ev.getAction() == MotionEvent.ACTION_UP){
            onInterceptTouchEvent(ev);
        }
        // The classification result is ignored here; the grid's own handling always runs.
        return super.onTouchEvent(ev);
    }

    public void setOnSwipeListener(CustomAppWidgetHostView.OnSwipeListener listener){
        this.listener = listener;
    }


}
