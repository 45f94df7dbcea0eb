package com.zaltatro.android.kuqun.gift;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Every helper returns an animator or animation that has not been started; the caller must start
 * it.
 */
public class GiftAnimations {

    /**
     * The start delay runs before the duration, so the animation ends at delay + duration. Values
     * are translationX offsets in pixels.
     */
    public static ObjectAnimator translateX(View view, float start, float end, long duration, long delay) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", start, end);
        objectAnimator.setStartDelay(delay);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    public static ObjectAnimator rotateAndTranslate(View view, float from, float to, int duration, TimeInterpolator interpolator) {
        // Rotation is always one full turn from 0 to 360 degrees, whatever from and to are; only
        // translationX uses them.
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofFloat("rotation", 0f, 360f);
        PropertyValuesHolder pvhx = PropertyValuesHolder.ofFloat("translationX", from, to);
        Log.d("zhpu_s", from + " " + to + "  ");
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhRotation, pvhx);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }


    public static ObjectAnimator bounceScale(View view) {
        // Five keyframes are spread evenly over 400 ms, so each step lasts 100 ms: 1.0, 0.8, 1.15,
        // 1.5, then back to 1.0, leaving the view at its normal size.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.8f, 1.15f, 1.5f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.8f, 1.15f, 1.5f, 1.0f);
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY).setDuration(400);
    }

    /**
     * from and to are not limited to fading in; for example, 1 to 0 fades the view out.
     */
    public static ObjectAnimator fadeIn(View view, float from, float to, int duration, long delay) {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", from, to);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, alpha);
        objectAnimator.setStartDelay(delay);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }


    public static ObjectAnimator fadeAndTranslateY(View view, float startAlpha, float endAlpha, float startY, float endy, int duration, int delay) {
        // This holder animates translationY despite its name; the alpha holder is built inline on
        // the next line.
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("translationY", startY, endy);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", startAlpha, endAlpha), pvhAlpha);
        objectAnimator.setStartDelay(delay);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    public static ObjectAnimator fadeAndTranslateX(View view, float startAlpha, float endAlpha, float startY, float endy, int duration, int delay) {
        // startY and endy are applied to translationX here.
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("translationX", startY, endy);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", startAlpha, endAlpha), pvhAlpha);
        objectAnimator.setStartDelay(delay);
        objectAnimator.setDuration(duration);
        return objectAnimator;
    }

    public static Animation slideAnimation(boolean isAnimationIn, long duration) {
        TranslateAnimation animation;
        if (isAnimationIn) {
            // In slides from one own height below up into place. Out slides from place down by one
            // own height. fillAfter is not set, so after the out slide the view snaps back unless
            // the caller hides it.
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        }
        animation.setDuration(duration);
        return animation;
    }

    public static AnimationSet scaleSetAnimation() {
        // true shares the set's interpolator, so the linear interpolator replaces each child's
        // own.
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new LinearInterpolator());

        // The pivot is the left edge horizontally and the vertical center.
        Animation a1 = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, ScaleAnimation.RELATIVE_TO_SELF,
                0.0F, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        a1.setDuration(100);

        Animation a2 = new ScaleAnimation(1f, 1.25f, 1f, 1.25f, ScaleAnimation.RELATIVE_TO_SELF,
                0.0F, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        a2.setDuration(100);
        a2.setStartOffset(100);

        set.addAnimation(a1);
        set.addAnimation(a2);
        return set;
    }


    public static PropertyValuesHolder scaleXHolder(float begin, float end) {
        return PropertyValuesHolder.ofFloat("scaleX",
                begin, end);
    }

    public static PropertyValuesHolder scaleYHolder(float begin, float end) {
        return PropertyValuesHolder.ofFloat("scaleY",
                begin, end);
    }

    public static PropertyValuesHolder alphaHolder(float begin, float end) {
        return PropertyValuesHolder.ofFloat("alpha",
                begin, end);
    }

    public static ObjectAnimator scaleView(View view, long duration,float beginScale, float endScale) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                scaleXHolder(beginScale, endScale),
                scaleYHolder(beginScale, endScale)
        ).setDuration(duration);
    }

    /**
     * Three keyframes: midScale is reached at half the duration.
     */
    public static ObjectAnimator scaleViewPulse(View view, long duration,float beginScale, float endScale,float midScale) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", beginScale, midScale, endScale),
                PropertyValuesHolder.ofFloat("scaleY", beginScale, midScale, endScale)
        ).setDuration(duration);
    }

    public static ObjectAnimator scaleAndAlpha(View view, long duration, float beginScale, float endScale,float beginAlpha,float endAlpha) {
        return ObjectAnimator.ofPropertyValuesHolder(view,
                scaleXHolder(beginScale, endScale),
                scaleYHolder(beginScale, endScale),
                alphaHolder(beginAlpha, endAlpha)
        ).setDuration(duration);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class, so
     * that thread must have one (normally the main thread) or construction throws. msg.obj must be
     * a View.
     */
    private static Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Logs the time elapsed since startTime.
            Log.d("zhpu_time", "time : " + (System.currentTimeMillis() - startTime));
            View view = (View) msg.obj;
            view.setVisibility(View.INVISIBLE);
            super.handleMessage(msg);
        }
    };
    private static long startTime;
}
