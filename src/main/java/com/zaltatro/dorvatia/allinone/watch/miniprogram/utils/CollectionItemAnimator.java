package com.zaltatro.dorvatia.allinone.watch.miniprogram.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item animator of the running mini program list: a closed row slides out to the left by the
 * list's width while it fades, the way the rows slide in from the left when the panel opens.
 * Moves, adds and changes animate as by default.
 */
public class CollectionItemAnimator extends DefaultItemAnimator {
    private final LinearLayoutManager layoutManager;

    public CollectionItemAnimator(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        int distance = layoutManager != null && layoutManager.getWidth() > 0 ? layoutManager.getWidth() : view.getWidth();
        dispatchRemoveStarting(holder);
        view.animate().translationX(-distance).alpha(0f).setDuration(getRemoveDuration())
                .setListener(new AnimatorListenerAdapter() {
                    private boolean finished;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        finish();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finish();
                    }

                    // A recycled view is put back where it was before it is reused.
                    private void finish() {
                        if (finished) {
                            return;
                        }
                        finished = true;
                        view.animate().setListener(null);
                        view.setTranslationX(0f);
                        view.setAlpha(1f);
                        dispatchRemoveFinished(holder);
                    }
                }).start();
        return false;
    }
}
