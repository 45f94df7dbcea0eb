package com.zaltatro.dorvatia.allinone.watch.fansteam.anim.weak;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.IntimacyAnimManager;

/**
 * The weak intimacy animation: a small "+N" that rises and fades at the intimacy entry. The value
 * listener hears the added value as the animation starts, the explode listener the intimacy
 * reached when it ends.
 */
public class IntimacyWeakAnimView extends AppCompatTextView {
    private static final long DURATION_MS = 1200;

    public interface OnValueListener {
        void onValueChanged(int value);
    }

    private OnValueListener valueListener;
    private IntimacyAnimManager.ExplodeListener explodeListener;
    private AnimatorSet running;
    private boolean playing;

    public IntimacyWeakAnimView(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public IntimacyWeakAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    public IntimacyWeakAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(View.GONE);
    }

    public void setOnValueListener(OnValueListener listener) {
        this.valueListener = listener;
    }

    public void setExplodeListener(IntimacyAnimManager.ExplodeListener listener) {
        this.explodeListener = listener;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Plays the rise for addValue (no "+N" text when it is 0 or less) and reports seek, the
     * intimacy reached, when it ends. A running animation is replaced.
     */
    public void start(final long seek, int addValue) {
        stop();
        playing = true;
        setText(addValue > 0 ? "+" + addValue : "");
        setVisibility(View.VISIBLE);
        if (addValue > 0 && valueListener != null) {
            valueListener.onValueChanged(addValue);
        }
        float rise = -getResources().getDisplayMetrics().density * 24;
        ObjectAnimator move = ObjectAnimator.ofFloat(this, "translationY", 0f, rise);
        ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(move, fade);
        set.setDuration(DURATION_MS);
        set.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
                setTranslationY(0f);
                setAlpha(1f);
                playing = false;
                running = null;
                if (!cancelled && explodeListener != null) {
                    explodeListener.onStartExplode(seek);
                }
            }
        });
        running = set;
        set.start();
    }

    /** Stops a running animation at once; its end is not reported. */
    public void stop() {
        AnimatorSet set = running;
        running = null;
        if (set != null) {
            set.cancel();
        }
        playing = false;
        setVisibility(View.GONE);
        setTranslationY(0f);
        setAlpha(1f);
    }
}
