/*
 * Shows a text message inside a tinted speech-bubble background for a set time and then hides
 * itself. The constructor picks the bubble shape by the side preference and tints it with the
 * bubble colour. It picks white or black text by the colour's darkness and starts GONE.
 * showMessage cancels any earlier pending hide, shows the text and schedules the next hide, with
 * flip animations when animation is enabled.
 */
package com.apps.sreeni.flippr.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.apps.sreeni.flippr.R;
import com.apps.sreeni.flippr.util.AnimationUtils;
import com.apps.sreeni.flippr.util.PreferenceHelper;

public class SpeechBubble extends TextView{
    /**
     * Kept so a later message can cancel the hide scheduled by the previous one.
     */
    private Runnable pendingHide;

    public SpeechBubble(Context context){
        super(context);
        setText("");
        setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        setGravity(Gravity.CENTER);
        int bubbleResId = PreferenceHelper.isShowFlipprOnLeft(context) ? R.drawable.speech : R.drawable.speech_right;
        int bubbleColor = PreferenceHelper.getBubbleColor(context);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            setBackground(applyFilter(bubbleResId, bubbleColor));
        }else{
            setBackgroundDrawable(applyFilter(bubbleResId, bubbleColor));
        }
        if(ColorPreference.isColorDark(bubbleColor)){
            setTextColor(context.getResources().getColor(android.R.color.white));
        }else{
            setTextColor(context.getResources().getColor(android.R.color.black));
        }
        setVisibility(View.GONE);
    }

    /**
     * The colour matrix gives every source colour channel a weight of zero, so the output colour
     * is the offsets r, g and b on the 0–255 scale. The last row passes the source alpha through,
     * which turns the whole bubble shape into one flat tint while keeping its outline and
     * transparency.
     */
    private Drawable applyFilter(int resId, int desiredTint){
        Context context = getContext();
        Drawable drawable = context.getResources().getDrawable(resId);
        int r = (desiredTint & 0Xff0000)/65535;
        int g = (desiredTint & 0x00ff00)/255;
        int b = desiredTint & 0x0000ff;
        float mat[] = {
                0,0,0,0,r,
                0,0,0,0,g,
                0,0,0,0,b,
                0,0,0,1,0};
        ColorFilter colorFilter = new ColorMatrixColorFilter(mat);
        drawable.setColorFilter(colorFilter);
        return drawable;
    }

    public void showMessage(String msg, final int duration){
        // Without this, an earlier message's hide could close a newer message early.
        removeCallbacks(pendingHide);
        setText(msg);
        setVisibility(View.VISIBLE);
        if(PreferenceHelper.isAnimationEnabled(getContext())){
            // The flip-in and flip-out each take a quarter of the duration. For 2000 ms, the
            // bubble flips in over 500 ms, starts flipping out at 2000 ms and becomes GONE at
            // about 2500 ms.
            AnimationUtils.getFlipInVertAnimator(this, duration / 4, null).start();
            postDelayed(pendingHide = new Runnable() {
                @Override
                public void run() {
                    AnimationUtils.getFlipOutVertAnimator(SpeechBubble.this, duration / 4,
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Visibility changes only after the flip-out ends, so the
                                    // animation stays visible while it runs.
                                    setVisibility(View.GONE);
                                }
                            }).start();
                }
            }, duration);
        }else{
            postDelayed(pendingHide = new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                }
            }, duration);
        }
    }
}
