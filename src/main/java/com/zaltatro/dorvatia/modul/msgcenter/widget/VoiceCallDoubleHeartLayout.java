/*
 * Lays out two copies of the same heart image in a FrameLayout: the other side's heart at the
 * start edge and this user's at the end edge. Both start dimmed to 0.4 alpha. A lit heart is
 * marked selected at full alpha. startAnim pulses only this user's heart. Lighting that heart
 * stops the pulse, and release stops it too and dims both hearts again.
 */
package com.zaltatro.dorvatia.modul.msgcenter.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.dorvatia.R;

/**
 * The two hearts of a voice-match call: this user's heart (tap to send it) and the other side's.
 * A heart is dim until lit; startAnim pulses this user's heart until it is lit or released.
 */
public class VoiceCallDoubleHeartLayout extends FrameLayout {

    private static final float DIM_ALPHA = 0.4f;

    private final ImageView myHeart;
    private final ImageView targetHeart;
    private ObjectAnimator pulse;

    public VoiceCallDoubleHeartLayout(Context context) {
        this(context, null);
    }

    public VoiceCallDoubleHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the gravity differs between the two, placing the other side's heart at the start
        // edge and this user's at the end edge.
        targetHeart = createHeart(context, Gravity.START | Gravity.CENTER_VERTICAL);
        myHeart = createHeart(context, Gravity.END | Gravity.CENTER_VERTICAL);
    }

    private ImageView createHeart(Context context, int gravity) {
        ImageView heart = new ImageView(context);
        heart.setImageResource(R.drawable.heart_badge_heart);
        heart.setAlpha(DIM_ALPHA);
        addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return heart;
    }

    public void setOnHeartClickListener(View.OnClickListener listener) {
        myHeart.setOnClickListener(listener);
    }

    public void startAnim() {
        // Selected means lit, so a lit heart is never pulsed.
        if (myHeart.isSelected()) {
            return;
        }
        // Stopping any running pulse first means repeated calls never leave two animators on the
        // same view.
        stopPulse();
        // Each 800 ms cycle scales the heart 1 → 1.2 → 1 on both axes and repeats until cancelled.
        pulse = ObjectAnimator.ofPropertyValuesHolder(myHeart,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f, 1f));
        pulse.setDuration(800L);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.start();
    }

    public void lightMyHeart() {
        stopPulse();
        light(myHeart);
    }

    /**
     * Lighting the other side's heart leaves this user's pulse running.
     */
    public void lightTargetHeart() {
        light(targetHeart);
    }

    public void release() {
        stopPulse();
        myHeart.setSelected(false);
        myHeart.setAlpha(DIM_ALPHA);
        targetHeart.setSelected(false);
        targetHeart.setAlpha(DIM_ALPHA);
    }

    private void light(ImageView heart) {
        heart.setSelected(true);
        heart.setAlpha(1f);
    }

    private void stopPulse() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        // cancel can stop the heart mid-cycle, for example at 1.1, so the scale is reset to 1
        // here.
        myHeart.setScaleX(1f);
        myHeart.setScaleY(1f);
    }
}
