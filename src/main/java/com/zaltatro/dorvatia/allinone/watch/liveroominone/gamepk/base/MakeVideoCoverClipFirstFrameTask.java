package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

/**
 * The star animation a game container plays over its page while the game of gameId starts: the
 * star view pops in, holds and fades out, then is hidden again. GiftListener is what the
 * animation's owners declare (BaseTitleBarDelegate and GameProcessContainer).
 */
public class MakeVideoCoverClipFirstFrameTask {

    public interface GiftListener {
    }

    private final long gameId;
    private final ImageView view;
    private GiftListener listener;

    public MakeVideoCoverClipFirstFrameTask(long gameId, ImageView view) {
        this.gameId = gameId;
        this.view = view;
        start();
    }

    public void setListener(GiftListener listener) {
        this.listener = listener;
    }

    public long getGameId() {
        return gameId;
    }

    private void start() {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.3f, 1.2f, 1.0f).setDuration(600L);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 1.2f, 1.0f).setDuration(600L);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(300L);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(400L);
        fadeOut.setStartDelay(1200L);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY, fadeIn, fadeOut);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        set.start();
    }
}
