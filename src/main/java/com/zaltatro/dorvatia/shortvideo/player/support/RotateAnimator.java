/*
 * Spins a view through a full turn every 5 seconds at a steady speed, repeating without end until
 * it is cancelled, ended or released.
 */
package com.zaltatro.dorvatia.shortvideo.player.support;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class RotateAnimator {

    private ObjectAnimator animator;

    public RotateAnimator(View view) {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(view, "rotation", new float[]{0, 360});
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(5000);
        }
    }

    /**
     * This method, cancelRotation, endRotation and release all need the animator, so call them
     * only before release.
     */
    public void startRotation() {
        animator.start();
    }

    public void cancelRotation() {
        animator.cancel();
    }

    public void endRotation() {
        animator.end();
    }

    /** Stops the turning where it stands; does nothing after release. */
    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /** Puts the turn back to its start (0 degrees); does nothing after release. */
    public void reset() {
        if (animator != null) {
            animator.setCurrentPlayTime(0);
        }
    }

    /**
     * Cancels before dropping the animator so the view stops turning.
     */
    public void release() {
        animator.cancel();
        animator = null;
    }
}
