package com.apps.sreeni.flippr.customviews;

import android.view.View;
import android.widget.ListView;

/**
 * Drag feedback shared by the reorderable lists: the dragged row is hidden and tinted until it is
 * dropped.
 */
public class RowTintDragListener implements DragListener {

	/**
	 * Only one color is saved, so this serves one drag at a time. A second onStartDrag before
	 * onStopDrag overwrites it.
	 */
	int defaultBackgroundColor;
	// 0x33 alpha gives a translucent black tint to the dragged row.
	int backgroundColor = 0x33000000;

	/**
	 * Nothing follows the finger; the row moves only on drop.
	 */
	@Override
	public void onDrag(int x, int y, ListView listView) {

	}

	@Override
	public void onStartDrag(View itemView) {
		itemView.setVisibility(View.INVISIBLE);
		// The view's drawing-cache background color is saved so onStopDrag can restore it
		// after the temporary tint.
		defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
		itemView.setBackgroundColor(backgroundColor);
	}

	@Override
	public void onStopDrag(View itemView) {
		itemView.setVisibility(View.VISIBLE);
		itemView.setBackgroundColor(defaultBackgroundColor);
	}
}
