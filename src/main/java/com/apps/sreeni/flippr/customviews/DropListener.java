package com.apps.sreeni.flippr.customviews;

/**
 * Receives the reorder result when a dragged row is released.
 */
public interface DropListener {

    /**
     * Action method for any item dragged and dropped to a new position.
     *
     * @param from original position of item on List
     * @param to target position of item on list
     */
    public void onDrop(int from, int to);
}
