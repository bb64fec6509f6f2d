package com.apps.sreeni.flippr.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

/**
 * Image view that shows its image cut to a circle, inside a ring of the border color and width.
 */
public class CircleImageView extends ImageView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClip = new Path();
    private int mBorderWidth;

    public CircleImageView(Context context) {
        super(context);
        // The overlay windows are hardware accelerated, where clipPath needs API 18.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The setters invalidate so that the change shows without a new layout.
     */
    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        mBorderWidth = width;
        mBorderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 100x80 view with border 4 has radius 40. The image is clipped to radius 36,
        // and the ring is stroked at 38, covering 36 to 40.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        mClip.reset();
        mClip.addCircle(cx, cy, radius - mBorderWidth, Path.Direction.CW);
        // The clip is undone before the ring is drawn; the ring lies outside the clip circle and
        // would not show otherwise.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
        // The ring is stroked on its centre line, so it lies just inside the view.
        canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
    }
}
