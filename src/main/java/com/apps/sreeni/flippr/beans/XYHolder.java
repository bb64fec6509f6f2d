package com.apps.sreeni.flippr.beans;

/**
 * A point on the screen, the animated value of AnimationUtils.getMoveAnimator.
 */
public class XYHolder {

    /**
     * There are no setters, so a holder never changes once it is made.
     */
    private float x;
    private float y;

    public XYHolder(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
