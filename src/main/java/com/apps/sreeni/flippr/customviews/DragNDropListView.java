package com.apps.sreeni.flippr.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.apps.sreeni.flippr.R;

/**
 * List whose rows can be reordered by dragging their handle (R.id.list_item_drag_handle). A touch
 * that starts on a visible handle drags that row and, on release over a row, reports both positions
 * to the DropListener; every other touch is a plain ListView touch.
 */
public class DragNDropListView extends ListView {

    /**
     * Both listeners must be set before the first drag; onTouchEvent calls them without a null
     * check.
     */
    private DropListener mDropListener;
    private DragListener mDragListener;
    private View mDragView;
    /**
     * An adapter position, taken at touch down.
     */
    private int mStartPosition;

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setDragListener(DragListener listener) {
        mDragListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taken from the row here, so the drag starts even if the row would handle the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getDragHandleRow((int) ev.getX(), (int) ev.getY()) != null) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDragView = getDragHandleRow(x, y);
                if (mDragView != null) {
                    // pointToPosition gives the adapter position, not the child index.
                    mStartPosition = pointToPosition(x, y);
                    mDragListener.onStartDrag(mDragView);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragView != null) {
                    mDragListener.onDrag(x, y, this);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL ends the drag feedback but never reports a drop, and neither does an UP
                // outside every row.
                if (mDragView != null) {
                    mDragListener.onStopDrag(mDragView);
                    // Cleared here, so later MOVE events go back to the plain ListView.
                    mDragView = null;
                    int endPosition = pointToPosition(x, y);
                    // A drop on the starting row is still reported, with both positions equal.
                    if (ev.getAction() == MotionEvent.ACTION_UP && endPosition != INVALID_POSITION) {
                        mDropListener.onDrop(mStartPosition, endPosition);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The row under (x, y) when the point lies on that row's visible drag handle, else null.
     */
    private View getDragHandleRow(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // Example: position 12 with first visible position 10 is child 2.
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row.findViewById(R.id.list_item_drag_handle);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return null;
        }
        Rect bounds = new Rect();
        handle.getDrawingRect(bounds);
        // The drawing rect is in the handle's own coordinates. Moved into the list's coordinates,
        // it can be compared with the touch point.
        offsetDescendantRectToMyCoords(handle, bounds);
        return bounds.contains(x, y) ? row : null;
    }
}
