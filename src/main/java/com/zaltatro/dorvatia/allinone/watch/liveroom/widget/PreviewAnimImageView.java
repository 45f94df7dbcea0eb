package com.zaltatro.dorvatia.allinone.watch.liveroom.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The gift image of a gift cell. While its cell is selected the image gently pulses to preview
 * the gift; deselecting, stop() or binding another gift ends the pulse and restores the size.
 */
public class PreviewAnimImageView extends ImageView {
    private static final long PULSE_DURATION = 600L;
    private static final float PULSE_SCALE = 1.12f;

    private int giftId;
    private boolean animSelected;
    private ObjectAnimator pulseAnimator;

    public PreviewAnimImageView(Context context) {
        this(context, null);
    }

    public PreviewAnimImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewAnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A recycled cell showing another gift must not keep the previous gift's pulse.
     */
    public void setGiftId(int giftId) {
        if (this.giftId != giftId) {
            stop();
        }
        this.giftId = giftId;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setAnimSelected(boolean selected) {
        this.animSelected = selected;
        if (selected) {
            start();
        } else {
            stop();
        }
    }

    public boolean isAnimSelected() {
        return animSelected;
    }

    private void start() {
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            return;
        }
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(SCALE_X, 1.0f, PULSE_SCALE),
                PropertyValuesHolder.ofFloat(SCALE_Y, 1.0f, PULSE_SCALE));
        pulseAnimator.setDuration(PULSE_DURATION);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.start();
    }

    public void stop() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        setScaleX(1.0f);
        setScaleY(1.0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
