package com.apps.sreeni.flippr.customviews;

import android.view.View;
import android.widget.ListView;

/**
 * Callbacks for a list that supports dragging rows.
 */
public interface DragListener {

    /**
     * Call back handler when dragging has finished.
     *
     * @param view View that was being dragged
     */
    public void onStopDrag(View view);

    /**
     * Call back handler when dragging has started.
     *
     * @param view View that is being dragge
     */
    public void onStartDrag(View view);

    /**
     * Call back handler which can be used to update View decoration based on it's
     * position on drag list
     *
     * @param x X coordinate of drag View
     * @param y Y cooridnate of drag View
     * @param listView the drag list that we are talking about
     */
    public void onDrag(int x, int y, ListView listView);
}
