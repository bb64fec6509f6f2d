package com.apps.sreeni.flippr.customviews;

/**
 * Receives the row dropped on the remove area.
 */
public interface RemoveListener {

    /**
     * action method for dragged item onto delete/remove area
     *
     * @param which row that should be removed from dragged list
     */
    public void onRemove(int which);
}
