/*
 * Builds, but never starts, property animators for views and other objects: alpha fades,
 * horizontal slides on x, vertical flips that pair rotationX with a fade, a full-turn rotation,
 * and a two-axis move interpolated by XYEvaluator. Each factory sets duration and interpolator,
 * attaches the listener only when it is non-null, and returns the animator for the caller to start
 * or combine. A vibrate helper sits alongside for haptic feedback.
 */
package com.apps.sreeni.flippr.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.apps.sreeni.flippr.beans.XYHolder;

public class AnimationUtils {
	
	/**
	 * Vibrate the device for the given duration
	 * 
	 * @param context
	 * @param duration
	 */
	public static void vibrate(Context context, int duration) {
	    // vibrate takes milliseconds as a long, so the int duration widens implicitly; the app
	    // needs the VIBRATE permission or the platform throws a SecurityException.
	    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	    v.vibrate(duration);
	}
	
	public static final Animator getFadeInAnimator(Object item, int duration, AnimatorListenerAdapter listener) {
		// Animates from 0 to 1, so the target jumps to fully transparent when the animation
		// starts, whatever alpha it had before.
		Animator animatorX = ObjectAnimator.ofFloat(item, "alpha", 0f, 1f);
		animatorX.setDuration(duration);
		// AccelerateInterpolator with factor 1 eases in quadratically: halfway through the
		// duration the fraction is 0.5 squared, so alpha is 0.25.
		animatorX.setInterpolator(new AccelerateInterpolator(1));
		if (listener != null)
			animatorX.addListener(listener);
		return animatorX;
	}

	/**
	 * Same as the fade-in above, but it stops at finalAlpha, for example 0.5 to leave the item
	 * half visible.
	 */
	public static final Animator getFadeInAnimator(Object item, int duration, float finalAlpha, AnimatorListenerAdapter listener) {
		Animator animatorX = ObjectAnimator.ofFloat(item, "alpha", 0f, finalAlpha);
		animatorX.setDuration(duration);
		animatorX.setInterpolator(new AccelerateInterpolator(1));
		if (listener != null)
			animatorX.addListener(listener);
		return animatorX;
	}

	public static final Animator getFadeOutAnimator(Object item, int duration, AnimatorListenerAdapter listener) {
		Animator animatorX = ObjectAnimator.ofFloat(item, "alpha", 1f, 0f);
		animatorX.setDuration(duration);
		animatorX.setInterpolator(new AccelerateInterpolator(1));
		if (listener != null)
			animatorX.addListener(listener);
		return animatorX;
	}

	/**
	 * Starts from initialAlpha, so a partly faded item fades out without first jumping to full
	 * opacity.
	 */
	public static final Animator getFadeOutAnimator(Object item, int duration, float initialAlpha, AnimatorListenerAdapter listener) {
		Animator animatorX = ObjectAnimator.ofFloat(item, "alpha", initialAlpha, 0f);
		animatorX.setDuration(duration);
		animatorX.setInterpolator(new AccelerateInterpolator(1));
		if (listener != null)
			animatorX.addListener(listener);
		return animatorX;
	}
	
	public static final Animator getSlideAnimator(Object item, float x1, float x2, int duration, AnimatorListenerAdapter listener) {
		// x is the absolute position on a View (left plus translationX), so x1 and x2 are
		// coordinates in the parent, not offsets.
		Animator animatorX = ObjectAnimator.ofFloat(item, "x", x1, x2);
		animatorX.setDuration(duration);
		animatorX.setInterpolator(new AccelerateInterpolator(1));
		if (listener != null)
			animatorX.addListener(listener);
		return animatorX;
	}

	public static final Animator getFlipInVertAnimator(Object item, int duration, AnimatorListenerAdapter listener) {
		AnimatorSet set = new AnimatorSet();
		// rotationX from 90 to 0 turns the item from edge-on to face-on around its horizontal
		// axis, while the fade keeps it hidden during the edge-on part.
		Animator animatorX = ObjectAnimator.ofFloat(item, "rotationX", 90f, 0f);
		animatorX.setDuration(duration);
		animatorX.setInterpolator(new AccelerateInterpolator(1));
		Animator animatorFade = ObjectAnimator.ofFloat(item, "alpha", 0f, 1f);
		animatorFade.setDuration(duration);
		animatorFade.setInterpolator(new AccelerateInterpolator(1));
		
		// with() starts both children together. The listener goes on the set, not on a child, so
		// its end callback fires once after both finish.
		set.play(animatorX).with(animatorFade);
		
		if (listener != null)
			set.addListener(listener);
		return set;
	}

	public static final Animator getFlipOutVertAnimator(Object item, int duration, AnimatorListenerAdapter listener) {
		AnimatorSet set = new AnimatorSet();
		// Mirrors the flip-in: the item turns from face-on to edge-on while fading to 0.
		Animator animatorX = ObjectAnimator.ofFloat(item, "rotationX", 0f, 90f);
		animatorX.setDuration(duration);
		animatorX.setInterpolator(new AccelerateInterpolator(1));
		Animator animatorFade = ObjectAnimator.ofFloat(item, "alpha", 1f, 0f);
		animatorFade.setDuration(duration);
		animatorFade.setInterpolator(new AccelerateInterpolator(1));
		
		set.play(animatorX).with(animatorFade);
		
		if (listener != null)
			set.addListener(listener);
		return set;
	}
	
	//Use with x and y pairs
	public static final Animator getMoveAnimator(
			Object item,
			int duration, 
			float x1, float y1, float x2, float y2, 
			ValueAnimator.AnimatorUpdateListener updateListener,
			AnimatorListenerAdapter listener
			) {
		// Both endpoints are wrapped as XYHolder because ofObject needs one value type that
		// XYEvaluator can cast and interpolate.
		XYHolder xy1 = new XYHolder(x1, y1);
		XYHolder xy2 = new XYHolder(x2, y2);
		
		// ObjectAnimator resolves "xY" to a setXY method on item, so the target must expose one
		// that accepts XYHolder. The result is kept as a ValueAnimator because addUpdateListener
		// is declared there.
		ValueAnimator valueAnimator = ObjectAnimator.ofObject(item, "xY", new XYEvaluator(), xy1, xy2);
		valueAnimator.setDuration(duration);
		// On each frame the update listener can read the current XYHolder through
		// getAnimatedValue().
		valueAnimator.addUpdateListener(updateListener);
		
		//Use Decelerate
		valueAnimator.setInterpolator(new DecelerateInterpolator(1));
		if (listener != null)
			valueAnimator.addListener(listener);
		return valueAnimator;
	}
	
	public static final Animator getRotateAnimator(View view, int duration, AnimatorListenerAdapter listener) {
		// One full turn from 0 to 360 degrees: the view ends up looking as it did at the start,
		// but its rotation property is left at 360.
		Animator animatorX = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
		animatorX.setDuration(duration);
		animatorX.setInterpolator(new AccelerateInterpolator(1));
		if (listener != null)
			animatorX.addListener(listener);
		return animatorX;
	}

	/**
	 * Raw TypeEvaluator: both values are cast to XYHolder, so any other value type throws
	 * ClassCastException. A new holder is returned each frame, and the endpoints are never
	 * changed.
	 */
	public static class XYEvaluator implements TypeEvaluator { 
		
		@Override
		public Object evaluate(float fraction, Object startValue, Object endValue) {
			XYHolder xy1 = (XYHolder) startValue;
			XYHolder xy2 = (XYHolder) endValue;
			// Linear per axis on the already interpolated fraction: start (0,100), end (200,50)
			// and fraction 0.25 give x = 50 and y = 100 + 0.25 * (50 - 100) = 87.5.
			float x = xy1.getX() + (fraction * (xy2.getX() - xy1.getX()));
			float y = xy1.getY() + (fraction * (xy2.getY() - xy1.getY()));
			return new XYHolder(x,y);
		}
		
	};
	
}
