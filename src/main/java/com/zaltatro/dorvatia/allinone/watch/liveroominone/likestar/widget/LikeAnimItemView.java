package com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.entity.LikeAnimInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.helper.LikeStarResources;

/**
 * One flying like star: a random like star image with, for a streak of more than one like, the
 * streak's count beside it. The star pops up at its start point, flies to its end point (or
 * rises when it has none) and fades out; at the end it leaves its parent, so LikeAnimManager can
 * use it again (isAnimEnd).
 * <p>
 * setAnchorPoint and setTouchPoint take screen coordinates: the star starts at the anchor and
 * flies to the touch point. setPosition takes coordinates within the parent, where the star
 * shows and rises.
 */
public class LikeAnimItemView extends LinearLayout {

    private static final long POP_DURATION = 150L;
    private static final long FLY_DURATION = 800L;

    private final ImageView starView;
    private final ImageView countView;
    private AnimatorSet animatorSet;
    private boolean animEnd = true;
    private boolean screenCoordinates;
    private boolean hasAnchor;
    private float anchorX;
    private float anchorY;
    private float pointX;
    private float pointY;

    public LikeAnimItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        starView = new ImageView(context);
        countView = new ImageView(context);
        addView(starView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(countView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Shows a new random star, and the count when the streak has more than one like. */
    public void setLikeAnimInfo(LikeAnimInfo info) {
        starView.setImageDrawable(LikeStarResources.randomAnimDrawable(getContext()));
        Bitmap count = info != null && info.getHitCount() > 1
                ? LikeStarResources.combineAnimBitmaps(getContext(), info.getHitCount()) : null;
        countView.setImageBitmap(count);
        countView.setVisibility(count != null ? View.VISIBLE : View.GONE);
    }

    /** Same as setLikeAnimInfo. */
    public void setAnimInfo(LikeAnimInfo info) {
        setLikeAnimInfo(info);
    }

    /** The start point, in screen coordinates. */
    public void setAnchorPoint(float x, float y) {
        this.anchorX = x;
        this.anchorY = y;
        this.hasAnchor = true;
        this.screenCoordinates = true;
    }

    /** The point the star flies to, in screen coordinates. */
    public void setTouchPoint(float x, float y) {
        this.pointX = x;
        this.pointY = y;
        this.screenCoordinates = true;
    }

    /** Where the star shows and rises, within the parent; no anchor. */
    public void setPosition(float x, float y) {
        this.pointX = x;
        this.pointY = y;
        this.hasAnchor = false;
        this.screenCoordinates = false;
    }

    public boolean isAnimEnd() {
        return animEnd;
    }

    /** Same as isAnimEnd. */
    public boolean isAnimationEnd() {
        return isAnimEnd();
    }

    /** Plays the animation; the view must have been added to its parent. */
    public void startAnim() {
        cancelRunning();
        animEnd = false;
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        float halfW = getMeasuredWidth() / 2f;
        float halfH = getMeasuredHeight() / 2f;
        float offsetX = 0f;
        float offsetY = 0f;
        if (screenCoordinates && getParent() instanceof View) {
            int[] location = new int[2];
            ((View) getParent()).getLocationOnScreen(location);
            offsetX = location[0];
            offsetY = location[1];
        }
        float endX = pointX - offsetX - halfW;
        float endY = pointY - offsetY - halfH;
        float startX = hasAnchor ? anchorX - offsetX - halfW : endX;
        float startY = hasAnchor ? anchorY - offsetY - halfH : endY;
        if (!hasAnchor) {
            // Without an anchor the star rises by three times its height from where it shows.
            endY = startY - getMeasuredHeight() * 3f;
        }
        setTranslationX(startX);
        setTranslationY(startY);
        setAlpha(1f);
        setScaleX(0f);
        setScaleY(0f);

        AnimatorSet pop = new AnimatorSet();
        pop.playTogether(ObjectAnimator.ofFloat(this, View.SCALE_X, 0f, 1f),
                ObjectAnimator.ofFloat(this, View.SCALE_Y, 0f, 1f));
        pop.setDuration(POP_DURATION);
        AnimatorSet fly = new AnimatorSet();
        fly.playTogether(ObjectAnimator.ofFloat(this, View.TRANSLATION_X, startX, endX),
                ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, startY, endY),
                ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f));
        fly.setDuration(FLY_DURATION);
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(pop, fly);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        animatorSet.start();
    }

    /** Same as startAnim. */
    public void playAnim() {
        startAnim();
    }

    /** Stops the animation and takes the star off its parent. */
    public void stopAnim() {
        cancelRunning();
        finish();
    }

    /** Same as stopAnim. */
    public void cancelAnim() {
        stopAnim();
    }

    private void cancelRunning() {
        if (animatorSet != null) {
            // Listeners go first, so the old set's end does not finish the next run.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    private void finish() {
        animEnd = true;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
