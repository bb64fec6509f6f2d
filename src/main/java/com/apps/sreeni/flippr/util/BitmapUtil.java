package com.apps.sreeni.flippr.util;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapUtil {

	/**
	 * Scales a bitmap larger than the app icon size down to fit it, keeping its aspect ratio.
	 * Example: 192x96 with 48x48 icons gives 48x24. A bitmap that already fits is returned as is.
	 */
	public static Bitmap createBitmapThumbnail(Bitmap bitmap, Context context) {
		Dims iconDims = GlobalUtil.getAppIconDims(context);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width <= iconDims.width && height <= iconDims.height) {
			// The same object is returned, not a copy.
			return bitmap;
		}
		float scale = Math.min((float) iconDims.width / width, (float) iconDims.height / height);
		// Math.max keeps a thin bitmap at least one pixel: 480x2 into 48x48 scales by 0.1 to 48x0,
		// raised to 48x1.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
	}
}
