/*
 * One animator is made on the first start and reused after that. Starting while it already runs
 * changes nothing. Because cancel leaves the view at whatever scale and alpha it had reached,
 * stopEffect writes the rest values back by hand.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * The glow of the relation-wish panel: while started it keeps pulsing (scale and alpha, one second
 * each way); stopping it, or taking it off the window, ends the pulse and resets the view.
 */
public class PrWishEffectView extends FrameLayout {
    /**
     * Null until the first startEffect; it is kept after a stop, so a later start reuses it.
     */
    private ObjectAnimator pulseAnimator;

    public PrWishEffectView(Context context) {
        super(context);
    }

    public PrWishEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrWishEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startEffect() {
        if (pulseAnimator == null) {
            // The property names are resolved to the view's own setScaleX, setScaleY and setAlpha.
            pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.08f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.08f),
                    PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.6f));
            pulseAnimator.setDuration(1000L);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // With endless REVERSE repeats each pass takes 1000 ms, up to 1.08 scale and 0.6 alpha
            // and then back, so one full cycle lasts two seconds.
            pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pulseAnimator.setInterpolator(new LinearInterpolator());
        }
        // This keeps a second start from jumping the running pulse back to its first frame.
        if (!pulseAnimator.isRunning()) {
            pulseAnimator.start();
        }
    }

    public void stopEffect() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        setScaleX(1.0f);
        setScaleY(1.0f);
        setAlpha(1.0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pulse stops here; it does not come back on re-attach until startEffect is
        // called again.
        stopEffect();
        super.onDetachedFromWindow();
    }
}
