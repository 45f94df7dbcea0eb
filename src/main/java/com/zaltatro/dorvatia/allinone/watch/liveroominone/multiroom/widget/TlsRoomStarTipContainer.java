/*
 * Fades the frame's content in over 300 ms on show() and out on hide(), and sets it GONE only
 * after the fade-out ends. Each call cancels the running fade first. A cancelled
 * ViewPropertyAnimator skips its end action, so a show() during a fade-out is not later hidden.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The tip over the star being shown in the talent show: fades in when shown, out when hidden.
 */
public class TlsRoomStarTipContainer extends FrameLayout {

    private static final long FADE_DURATION = 300L;

    public TlsRoomStarTipContainer(Context context) {
        super(context);
    }

    public TlsRoomStarTipContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        animate().cancel();
        // Starting from zero makes every show fade in from fully transparent, even one that
        // interrupts a half-done fade-out.
        setAlpha(0.0f);
        setVisibility(View.VISIBLE);
        animate().alpha(1.0f).setDuration(FADE_DURATION).start();
    }

    public void hide() {
        // An INVISIBLE or GONE tip has nothing to fade, so no end action is queued.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        animate().cancel();
        animate().alpha(0.0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        }).start();
    }
}
