/*
 * A frame layout sized by a horizontal and vertical cell count that loads a marker bitmap and a
 * paint for it. Its onDraw only delegates to FrameLayout.
 */
package com.apps.sreeni.flippr.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

import com.apps.sreeni.flippr.R;

public class TempContainer extends FrameLayout {


    private Bitmap mMarker;
    private Paint mMarkerPaint;
    private int numVert, numHoriz;

    public TempContainer(Context context, int numHoriz, int numVert) {
        super(context);
        // A ViewGroup skips onDraw by default, so drawing has to be switched on.
        setWillNotDraw(false);
        setDrawingCacheEnabled(false);
        this.numHoriz = numHoriz;
        this.numVert = numVert;
        mMarker = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker);
        mMarkerPaint = new Paint();
        mMarkerPaint.setAntiAlias(true);
        // Anything drawn with this paint starts fully transparent.
        mMarkerPaint.setAlpha(0);
        initializeMarkers();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


    }

    private void initializeMarkers() {

    }
}
