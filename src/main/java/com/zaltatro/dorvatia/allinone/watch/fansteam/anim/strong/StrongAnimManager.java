package com.zaltatro.dorvatia.allinone.watch.fansteam.anim.strong;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.watch.fansteam.anim.IntimacyAnimManager;

/**
 * The strong intimacy animation: the container drops in with the server's text, holds, and goes
 * away. When it ends, the explode listener gets the intimacy the animation led up to (for a rise;
 * a descend animation carries none).
 */
public class StrongAnimManager {
    /** When a strong animation was last shown, in milliseconds; 0 before the first. */
    public static long lastShowTime;

    private static final long ENTER_MS = 300;
    private static final long HOLD_MS = 2000;
    private static final long EXIT_MS = 300;

    private final View container;
    private IntimacyAnimManager.ExplodeListener explodeListener;
    private AnimatorSet running;
    private boolean playing;

    public StrongAnimManager(View container) {
        this.container = container;
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public void setExplodeListener(IntimacyAnimManager.ExplodeListener listener) {
        this.explodeListener = listener;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Plays the animation with msg as its text; a running one is replaced. seek is the intimacy
     * reached once value is added; descend marks the "intimacy will drop" warning, which reports
     * nothing at its end.
     */
    public void start(int type, String msg, int value, boolean isUpdateLevel, final long seek, boolean fullScreen, final boolean descend) {
        if (container == null) {
            return;
        }
        stop();
        TextView textView = findText(container);
        if (textView != null && msg != null) {
            textView.setText(msg);
        }
        lastShowTime = System.currentTimeMillis();
        playing = true;
        container.setVisibility(View.VISIBLE);
        container.setAlpha(0f);
        float drop = -container.getResources().getDisplayMetrics().density * 40;
        ObjectAnimator enterMove = ObjectAnimator.ofFloat(container, "translationY", drop, 0f);
        ObjectAnimator enterFade = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f);
        AnimatorSet enter = new AnimatorSet();
        enter.playTogether(enterMove, enterFade);
        enter.setDuration(ENTER_MS);
        ObjectAnimator exit = ObjectAnimator.ofFloat(container, "alpha", 1f, 0f);
        exit.setDuration(EXIT_MS);
        exit.setStartDelay(HOLD_MS);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(enter, exit);
        set.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                container.setVisibility(View.GONE);
                playing = false;
                running = null;
                if (!cancelled && !descend && explodeListener != null) {
                    explodeListener.onStartExplode(seek);
                }
            }
        });
        running = set;
        set.start();
    }

    /** Stops a running animation at once and hides it; its end is not reported. */
    public void stop() {
        AnimatorSet set = running;
        running = null;
        if (set != null) {
            set.cancel();
        }
        playing = false;
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
