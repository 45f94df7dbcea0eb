package com.zaltatro.dorvatia.allinone.watch.partyroom.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.LongMultlClickStarV2ProgressBar;

/**
 * The party room's fast-gift button, shown over the room's gift button: the last gift in the
 * middle of a ring whose arc shows the elapsed part of the combo window. A tap sends once; holding
 * it sends at each tick of the long press. startShow pops it in, reset hides it and clears the
 * gift and the ring.
 */
public class PrFastGiftView extends FrameLayout {

    public interface OnFastGiftListener {
        /** A tap on the button. */
        void onClick();

        /** One tick of a held button. */
        void onLongPress();

        /** The long press began (false) or ended (true). */
        void onPressChanged(boolean isClickBtn);

        void onTouchStart();

        void onTouchEnd();
    }

    private static final int BUTTON_SIZE_DP = 60;

    private final LongMultlClickStarV2ProgressBar progressBar;
    private OnFastGiftListener listener;
    private AnimatorSet showAnimator;

    public PrFastGiftView(Context context) {
        this(context, null);
    }

    public PrFastGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrFastGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = (int) (BUTTON_SIZE_DP * context.getResources().getDisplayMetrics().density);
        progressBar = new LongMultlClickStarV2ProgressBar(context);
        progressBar.setSendButtonVisible(true);
        addView(progressBar, new LayoutParams(size, size, Gravity.LEFT | Gravity.TOP));
        progressBar.setOnComboActionListener(new LongMultlClickStarV2ProgressBar.OnComboActionListener() {
            @Override
            public void onLongPressTick() {
                if (listener != null) {
                    listener.onLongPress();
                }
            }

            @Override
            public void onSingleClick() {
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onLongPressChanged(boolean isCanceled) {
                if (listener != null) {
                    listener.onPressChanged(isCanceled);
                }
            }

            @Override
            public void onPressStart() {
                if (listener != null) {
                    listener.onTouchStart();
                }
            }

            @Override
            public void onPressEnd() {
                if (listener != null) {
                    listener.onTouchEnd();
                }
            }
        });
    }

    public void setListener(OnFastGiftListener listener) {
        this.listener = listener;
    }

    public void setGiftIcon(Drawable drawable) {
        progressBar.setGiftDrawable(drawable);
    }

    /** The elapsed part of the combo window, from 0 (just started) to 1 (over). */
    public void setProgress(float progress) {
        progressBar.setProgressDegree(progress * 360f);
    }

    /** Shows the button with a short pop-in. */
    public void startShow() {
        cancelShowAnimation();
        setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(progressBar, View.SCALE_X, 0.6f, 1f),
                ObjectAnimator.ofFloat(progressBar, View.SCALE_Y, 0.6f, 1f),
                ObjectAnimator.ofFloat(progressBar, View.ALPHA, 0f, 1f));
        set.setDuration(200L);
        showAnimator = set;
        set.start();
    }

    /** Hides the button and drops the gift and the progress of the last combo. */
    public void reset() {
        cancelShowAnimation();
        progressBar.playComboEffect(false);
        progressBar.setProgressDegree(0f);
        progressBar.setGiftDrawable(null);
        progressBar.setScaleX(1f);
        progressBar.setScaleY(1f);
        progressBar.setAlpha(1f);
        setVisibility(View.INVISIBLE);
    }

    private void cancelShowAnimation() {
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelShowAnimation();
        super.onDetachedFromWindow();
    }
}
