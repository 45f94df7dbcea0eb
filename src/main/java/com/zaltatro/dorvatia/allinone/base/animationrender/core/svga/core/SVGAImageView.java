/*
 * Plays a parsed SVGA movie inside an ImageView. setMovieEntity wraps the movie in an SVGADrawable
 * and registers the view as the movie's release callback. play() then drives one ValueAnimator
 * over frame indices 0 to frames-1, pushes each index into the drawable and reports progress,
 * repeats and the end to the listener. Pause, resume and stop all act on that one animator, and
 * stopAnimator is the only place that cancels it. When the movie reports its release, the view
 * cancels playback and drops the drawable before the images are recycled.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * 播放 {@link SvgaMovieEntity} 的视图：setMovieEntity 后 play() 按帧率逐帧播放，
 * 循环 loopCount 次（0 为无限），进度交给 {@link SvgaAnimationListener}。
 */
public class SVGAImageView extends ImageView implements SvgaMovieCallback {

    /**
     * Read fresh in each animator callback, so a listener swapped during playback gets the events
     * that follow.
     */
    private SvgaAnimationListener callback;
    private SVGADrawable drawable;
    /**
     * The running animator, or null; stopAnimator nulls it before cancelling, so a cancelled
     * animator's end callback cannot clear a newer one.
     */
    private ValueAnimator animator;
    private int loopCount;
    private boolean stopped;
    /**
     * Set by onAnimationCancel and read in onAnimationEnd to choose onCancel over onFinished;
     * play() resets it for each new run.
     */
    private boolean cancelled;

    public SVGAImageView(Context context) {
        this(context, null);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(SvgaAnimationListener callback) {
        this.callback = callback;
    }

    /** Loops to play; 0 plays until stopped. */
    public void setLoopCount(int loopCount) {
        // Negative counts clamp to 0, which play() turns into ValueAnimator.INFINITE.
        this.loopCount = Math.max(0, loopCount);
    }

    /** While stopped, play() does nothing. */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /** Shows frame 0 of movie; play() starts it. */
    public void setMovieEntity(SvgaMovieEntity movie) {
        // Any playback of the previous movie is cancelled first, so its listener gets onCancel.
        stopAnimator();
        if (movie == null) {
            drawable = null;
            setImageDrawable(null);
            return;
        }
        // Registers this view so the movie's release() can drop the drawable before the bitmaps
        // are recycled; a movie keeps one such callback, so showing it in a second view replaces
        // the first.
        movie.setCallback(this);
        drawable = new SVGADrawable(movie);
        setImageDrawable(drawable);
    }

    /** The drawable showing the movie; null before setMovieEntity. */
    public SVGADrawable getSvgaDrawable() {
        return drawable;
    }

    public SvgaMovieEntity getMovieEntity() {
        return drawable == null ? null : drawable.getMovieEntity();
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void play() {
        final SVGADrawable current = drawable;
        // Does nothing while stopped, without a movie, or once the movie has been released.
        if (stopped || current == null || current.getMovieEntity().isReleased()) {
            return;
        }
        final SvgaMovieEntity movie = current.getMovieEntity();
        // A movie with no frames would give ofInt(0, -1), so it is not played.
        if (movie.frames <= 0) {
            return;
        }
        stopAnimator();
        // A drawable hidden by stopAnimation(true) is shown again, and it is put back if something
        // else replaced the image.
        current.setCleared(false);
        if (getDrawable() != current) {
            setImageDrawable(current);
        }
        // Reset only after stopAnimator, whose cancel of the previous animator runs that
        // animator's cancel callback and sets this flag.
        cancelled = false;
        // One pass runs linearly from frame 0 to the last frame over the movie's loop length. For
        // example, 40 frames at 20 fps give 2000 ms. The duration is at least 1 ms because
        // getDuration returns 0 when fps is 0 or less.
        final ValueAnimator va = ValueAnimator.ofInt(0, movie.frames - 1);
        va.setInterpolator(new LinearInterpolator());
        va.setDuration(Math.max(1, movie.getDuration()));
        // The repeat count only counts extra passes: loopCount 3 gives 2 repeats, 3 passes in all.
        va.setRepeatCount(loopCount == 0 ? ValueAnimator.INFINITE : loopCount - 1);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int frame = (Integer) animation.getAnimatedValue();
                current.setCurrentFrame(frame);
                SvgaAnimationListener listener = callback;
                if (listener != null) {
                    // Progress counts the shown frame as done: frame 4 of 10 gives 0.5, the last
                    // frame gives 1.0, and a one-frame movie reports 1.0.
                    listener.onStep(frame, movie.frames <= 1 ? 1.0 : (double) (frame + 1) / movie.frames);
                }
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                SvgaAnimationListener listener = callback;
                if (listener != null) {
                    listener.onRepeat();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the field only if it still holds this run; a newer play() may already
                // have stored its own animator.
                if (animator == va) {
                    animator = null;
                }
                SvgaAnimationListener listener = callback;
                if (listener == null) {
                    return;
                }
                // ValueAnimator calls onAnimationCancel before onAnimationEnd when cancelled, so
                // the flag tells a stop apart from finishing all loops.
                if (cancelled) {
                    listener.onCancel();
                } else {
                    listener.onFinished();
                }
            }
        });
        animator = va;
        va.start();
    }

    /** Another name of play(), for a view that was given its movie before. */
    public void startAnimation() {
        play();
    }

    public void pauseAnimation() {
        // Only a running animator is paused, and onPause fires only then.
        if (animator != null && animator.isRunning()) {
            animator.pause();
            SvgaAnimationListener listener = callback;
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    public void resumeAnimation() {
        // A paused animator continues where it stopped, a missing animator makes playback restart
        // from frame 0, and a running one is left alone.
        if (animator != null && animator.isPaused()) {
            animator.resume();
        } else if (animator == null) {
            play();
        }
    }

    /** Stops playing; clear also removes the picture. */
    public void stopAnimation(boolean clear) {
        stopAnimator();
        // Clearing hides the picture through the drawable but keeps the drawable, so a later
        // play() can show it again.
        if (clear && drawable != null) {
            drawable.setCleared(true);
        }
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    public void stop() {
        stopAnimation(false);
    }

    private void stopAnimator() {
        ValueAnimator va = animator;
        // Nulled before cancel, so the end callback's identity check finds no match and leaves the
        // field alone.
        animator = null;
        if (va != null) {
            va.cancel();
            // Removing the update listener stops any further frame pushes from this animator into
            // the drawable.
            va.removeAllUpdateListeners();
        }
    }

    @Override
    public void onMovieReleased(SvgaMovieEntity movie) {
        // Reacts only to the movie it currently shows, so a callback from an earlier movie is
        // ignored.
        if (drawable != null && drawable.getMovieEntity() == movie) {
            stopAnimator();
            drawable = null;
            setImageDrawable(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaving the window cancels playback, so the listener gets onCancel. The drawable is
        // kept, so play() can start it again later.
        stopAnimator();
        super.onDetachedFromWindow();
    }
}
