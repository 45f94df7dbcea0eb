package com.zaltatro.dorvatia.allinone.watch.mobilelive.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Music notes that fly from a point of the container to the target view (the golden-melody count
 * the notes add to). state is the state the count was updated in: 0 a plain note, any other a
 * highlighted one.
 */
public class MusicNoteAnimHelper {

    private static final long DURATION = 800;

    private final ViewGroup container;
    private View targetView;
    private final List<Animator> running = new ArrayList<>();

    public MusicNoteAnimHelper(ViewGroup container) {
        this.container = container;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    /** One note from (x, y) of the container to the target view's centre. */
    public void emit(float x, float y, int state) {
        if (container == null || targetView == null || container.getWindowToken() == null) {
            return;
        }
        final TextView note = new TextView(container.getContext());
        note.setText("\u266A");
        note.setTextSize(state == 0 ? 16 : 22);
        note.setTextColor(state == 0 ? Color.WHITE : Color.YELLOW);
        container.addView(note, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int[] from = new int[2];
        int[] to = new int[2];
        container.getLocationInWindow(from);
        targetView.getLocationInWindow(to);
        float endX = to[0] - from[0] + targetView.getWidth() / 2f;
        float endY = to[1] - from[1] + targetView.getHeight() / 2f;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(note, View.TRANSLATION_X, x, endX),
                ObjectAnimator.ofFloat(note, View.TRANSLATION_Y, y, endY),
                ObjectAnimator.ofFloat(note, View.ALPHA, 1f, 0.3f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animation);
                container.removeView(note);
            }
        });
        running.add(set);
        set.start();
    }

    /** Stops the notes in flight; they leave the container. */
    public void cancel() {
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
    }

    /** The page is going: no more notes fly to the target. */
    public void release() {
        cancel();
        targetView = null;
    }
}
