/*
 * A Runnable posted on rootView reposts itself every INTERVAL. Each tick replays a short slide of
 * textView from a little below up to its resting place, but only while layout is visible and the
 * text is not empty. The cancelled flag and removeCallbacks together end the loop, and cancel also
 * snaps the text back to rest.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.AnimationRelactiveLayout;

/**
 * Timer of the title bar's follow entrance: every few seconds, while the entrance shows a hint,
 * the hint scrolls in again from below so that it catches the eye. Runs from creation until
 * {@link #cancel()}.
 */
public class TitleTimerHelper {

    private static final long INTERVAL = 8000L;
    private static final long SCROLL_DURATION = 400L;

    private final Context context;
    private final AnimationRelactiveLayout layout;
    private final TextView textView;
    private final View rootView;
    private ObjectAnimator scrollAnimator;
    private boolean cancelled;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The flag keeps a tick that still runs after cancel from posting itself again.
            if (cancelled) {
                return;
            }
            scrollHint();
            // Reposting after every tick keeps the period fixed, whether or not the hint actually
            // scrolled.
            rootView.postDelayed(this, INTERVAL);
        }
    };

    public TitleTimerHelper(Context context, AnimationRelactiveLayout layout, TextView textView, View rootView) {
        this.context = context;
        this.layout = layout;
        this.textView = textView;
        this.rootView = rootView;
        // With no root view nothing is ever posted, so the hint never scrolls.
        if (rootView != null) {
            rootView.postDelayed(tick, INTERVAL);
        }
    }

    private void scrollHint() {
        if (layout == null || textView == null || layout.getVisibility() != View.VISIBLE
                || TextUtils.isEmpty(textView.getText())) {
            return;
        }
        // A slide still running is cancelled first, so two animators never drive translationY at
        // once.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        float distance = DisplayUtils.dipToPx(context, 12.0F);
        scrollAnimator = ObjectAnimator.ofFloat(textView, View.TRANSLATION_Y, distance, 0f);
        scrollAnimator.setDuration(SCROLL_DURATION);
        scrollAnimator.start();
    }

    public void cancel() {
        cancelled = true;
        if (rootView != null) {
            rootView.removeCallbacks(tick);
        }
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        if (textView != null) {
            // Clears any offset left by a slide that was cut off partway.
            textView.setTranslationY(0f);
        }
    }
}
