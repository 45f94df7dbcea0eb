package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.view.MotionEvent;

/**
 * Hears the container of a clean-screen gift animation: when the animation has finished, and the
 * touches the container gets while it plays.
 */
public interface CleanAnimationListener {

    void onFinished();

    void onMotionEvent(MotionEvent event);
}
