/*
 * Plays a two-door opening animation over a bitmap. startAnimation puts the same bitmap on both
 * door views and posts the opening 200 ms later. The left door then slides in from off-screen left
 * while fading in, and the right door slides in from off-screen right. A separate ObjectAnimator
 * fades the right door in and forwards each frame to the caller's listener, and the caller's
 * runnable runs when the right door's slide ends. The pending flag blocks a second start until
 * reset clears it; reset also cancels the fade, resets the doors, restores the defaults and hides
 * the container.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.R;

public class LimitWatchFrlAnimaContainer extends FrameLayout {
    private LimitWatchDoorView leftDoor;
    private LimitWatchDoorView rightDoor;

    /**
     * Milliseconds used for the slides and the fade; reset puts duration back to this value.
     */
    private final long defaultDuration = 2000;
    /**
     * Created once and reused, so removeCallbacks can drop an earlier post of the same instance.
     */
    private Runnable showRunnable = null;
    private boolean detached = false;
    private boolean useInterpolator = false;
    private long duration = defaultDuration;
    private boolean animationFinished = false;
    private ObjectAnimator fadeAnimator;
    private AnimatorUpdateListener updateListener;
    /**
     * Set when a start is posted and cleared by reset; while set, further starts still change the
     * bitmap but keep the first runnable and listener, and isShowing reports true before the delay
     * has passed.
     */
    private boolean pending = false;
    private Runnable endAction = null;

    public LimitWatchFrlAnimaContainer(Context context) {
        this(context, null);
    }

    public LimitWatchFrlAnimaContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitWatchFrlAnimaContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        duration = defaultDuration;
        useInterpolator = false;
    }

    private void bindViews() {
        // The door views exist only after inflation, so applyBitmap and playOpenAnimation need
        // onFinishInflate to have run.
        leftDoor = (LimitWatchDoorView) findViewById(R.id.ensure_left_door);
        rightDoor = (LimitWatchDoorView) findViewById(R.id.ensure_right_door);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void applyBitmap(Bitmap bitmap){
        // The same bitmap goes to both doors; only the flag differs, true for the left door and
        // false for the right.
        leftDoor.setDoorBitmap(bitmap, true);
        rightDoor.setDoorBitmap(bitmap, false);
    }

    public void startAnimation(Bitmap bitmap, Runnable runnable, AnimatorUpdateListener listener) {
        applyBitmap(bitmap);
        scheduleStart(runnable, listener);
    }

    private void scheduleStart(Runnable runnable, AnimatorUpdateListener listener) {
        if (pending) {
            return;
        }
        updateListener = listener;
        endAction = runnable;
        if (showRunnable != null) {
            removeCallbacks(showRunnable);
        } else {
            showRunnable = new Runnable() {
                public void run() {
                    playOpenAnimation();
                }
            };
        }
        pending = true;
        // The container stays in its current visibility for these 200 ms; playOpenAnimation makes
        // it visible.
        postDelayed(showRunnable, 200);
    }

    private void playOpenAnimation() {
        if (detached) {
            return;
        }
        setVisibility(View.VISIBLE);
        animationFinished = false;
        // Before layout the width is 0, so the screen width is used instead; with 1080 the left
        // door moves from x -1080 to -540 and the right door from 1080 to 540.
        int width = getWidth() <= 0 ? DisplayUtils.getScreenWidth(getContext()) : getWidth();
        leftDoor.setX(-width);
        rightDoor.setX(width);
        leftDoor.setAlpha(0.1f);
        rightDoor.setAlpha(0.1f);
        leftDoor.animate()
            .setDuration(duration)
            .x(-width / 2f)
            .alpha(1f);
        // The right door's alpha is not animated here; fadeAnimator below raises it, while this
        // chain only moves it and fires the end action.
        rightDoor.animate()
            .setDuration(duration)
            .x(width / 2f)
            .withEndAction(
                new Runnable() {
                    public void run() {
                        animationFinished = true;
                        if (endAction != null) {
                            endAction.run();
                        }
                    }
                }
            );
        // With a single value the animator starts from the current alpha, 0.1 set above, and ends
        // at 1.
        fadeAnimator = ObjectAnimator.ofFloat(rightDoor, View.ALPHA, new float[]{1f})
            .setDuration(duration);
        if (useInterpolator) {
            fadeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        fadeAnimator.addUpdateListener(
            new AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animator) {
                    // The field is read on every frame, so reset setting it to null stops
                    // forwarding during a running fade.
                    if (updateListener != null) {
                        updateListener.onAnimationUpdate(animator);
                    }
                }
            }
        );
        fadeAnimator.start();
    }

    public boolean isShowing() {
        return pending || getVisibility() == VISIBLE;
    }

    public void reset(boolean force) {
        endAction = null;
        updateListener = null;
        useInterpolator = false;
        duration = defaultDuration;
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        }
        if (leftDoor != null) {
            leftDoor.reset();
        }
        if (rightDoor != null) {
            rightDoor.reset();
        }
        // Everything above always runs; clearing the flags, dropping the post and hiding are
        // skipped when the animation has finished and the view is already not visible.
        if (animationFinished && getVisibility() != VISIBLE) {
            return;
        }
        pending = false;
        animationFinished = false;
        cancelScheduled();
        setVisibility(INVISIBLE);
    }

    private void cancelScheduled() {
        if (showRunnable != null) {
            removeCallbacks(showRunnable);
        }
    }

    protected void onDetachedFromWindow() {
        // Set before the post is removed so playOpenAnimation returns early if it still runs;
        // nothing clears it again.
        detached = true;
        cancelScheduled();
        super.onDetachedFromWindow();
    }
}
