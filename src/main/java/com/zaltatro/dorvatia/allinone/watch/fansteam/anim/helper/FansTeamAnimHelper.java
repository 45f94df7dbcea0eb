package com.zaltatro.dorvatia.allinone.watch.fansteam.anim.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the fans team animations of the title bar and pauses or resumes all that are running
 * together, e.g. while the room is being switched.
 */
public class FansTeamAnimHelper {

    private final List<Animator> running = new ArrayList<>();
    private boolean paused;

    /** Starts the animator (paused at once when the helper is paused) and tracks it until it ends. */
    protected void play(final Animator animator) {
        running.add(animator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                running.remove(animation);
            }
        });
        animator.start();
        if (paused) {
            animator.pause();
        }
    }

    public void pause() {
        paused = true;
        for (Animator animator : new ArrayList<>(running)) {
            animator.pause();
        }
    }

    public void resume() {
        paused = false;
        for (Animator animator : new ArrayList<>(running)) {
            animator.resume();
        }
    }

    public boolean isPaused() {
        return paused;
    }
}
