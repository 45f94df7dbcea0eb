package com.zaltatro.dorvatia.allinone.common.utils;

import android.animation.Animator;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Animation helpers: listener adapters with empty callbacks, so callers override only the ones
 * they need, and pause/resume of a view's frame animation.
 */
public class AnimUtils {

    private AnimUtils() {
    }

    /** Animator listener whose callbacks do nothing until overridden. */
    public static class SimpleAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /** View-animation listener whose callbacks do nothing until overridden. */
    public static class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** A SimpleAnimationListener for callers that only handle the end. */
    public static class AnimationEndListener extends SimpleAnimationListener {
    }

    /** A SimpleAnimationListener under the adapter name. */
    public static class AnimationListenerAdapter extends SimpleAnimationListener {
    }

    /** A SimpleAnimationListener under the short name. */
    public static class AnimListener extends SimpleAnimationListener {
    }

    /**
     * Stops the frame animation (an Animatable drawable: image or background) the view is
     * playing; resume starts it again.
     */
    public static void pause(View view) {
        Animatable animatable = findAnimatable(view);
        if (animatable != null && animatable.isRunning()) {
            animatable.stop();
        }
    }

    public static void resume(View view) {
        Animatable animatable = findAnimatable(view);
        if (animatable != null && !animatable.isRunning()) {
            animatable.start();
        }
    }

    private static Animatable findAnimatable(View view) {
        if (view == null) {
            return null;
        }
        if (view instanceof Animatable) {
            return (Animatable) view;
        }
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof Animatable) {
                return (Animatable) drawable;
            }
        }
        Drawable background = view.getBackground();
        return background instanceof Animatable ? (Animatable) background : null;
    }
}
