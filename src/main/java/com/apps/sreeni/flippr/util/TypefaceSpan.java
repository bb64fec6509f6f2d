/*
 * Loads the font from the asset file once, when the span is built, and sets it on the paint both
 * when text is measured and when it is drawn, so layout widths match the drawn glyphs.
 */
package com.apps.sreeni.flippr.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Sets the spanned text in a typeface loaded from the app's assets.
 */
public class TypefaceSpan extends MetricAffectingSpan {

	private final Typeface mTypeface;

	public TypefaceSpan(Context context, String fontFile) {
		// Each new span reads the font file again; the typeface is not shared between spans.
		mTypeface = Typeface.createFromAsset(context.getAssets(), fontFile);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(mTypeface);
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setTypeface(mTypeface);
	}
}
