package com.zaltatro.allinone.watch.dynamic.helper;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.resource.R;

/**
 * Unfolds the comment area of the dynamics rows on screen once the list stops scrolling: each
 * visible row whose comment area is hidden and whose host agrees gets it faded in. A new scroll
 * drops the pending unfold.
 */
public class DynamicsCommentAnimatorHelper {

    public interface OnDynamicCommentListener {
        /** Whether the row (a direct child of the list) may show its comments now. */
        boolean shouldShowComment(View containerView);
    }

    private static final long ANIM_DURATION = 300;

    private final RecyclerView listView;
    private OnDynamicCommentListener listener;
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showVisibleCommentLayouts();
        }
    };

    public DynamicsCommentAnimatorHelper(RecyclerView listView) {
        this.listView = listView;
    }

    public void setOnDynamicCommentListener(OnDynamicCommentListener listener) {
        this.listener = listener;
    }

    /** Any change of the scroll state cancels an unfold that has not run yet. */
    public void onRecyclerViewStateChanged() {
        if (this.listView != null) {
            this.listView.removeCallbacks(this.showRunnable);
        }
    }

    /** Unfolds the comment areas after the current layout pass. */
    public void prepareToShowItemCommentLayoutWithAnim() {
        if (this.listView == null) {
            return;
        }
        this.listView.removeCallbacks(this.showRunnable);
        this.listView.post(this.showRunnable);
    }

    private void showVisibleCommentLayouts() {
        if (this.listView == null || this.listView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        for (int i = 0; i < this.listView.getChildCount(); i++) {
            View row = this.listView.getChildAt(i);
            View commentLayout = row.findViewById(R.id.dynamics_comment_layout);
            if (commentLayout == null || commentLayout.getVisibility() == View.VISIBLE) {
                continue;
            }
            if (this.listener != null && !this.listener.shouldShowComment(row)) {
                continue;
            }
            commentLayout.setVisibility(View.VISIBLE);
            Animation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(ANIM_DURATION);
            commentLayout.startAnimation(animation);
        }
    }
}
