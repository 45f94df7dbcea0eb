/*
 * Each addLoveIcon call builds one ImageView sized by its flags and places it just above the bound
 * target view, or at the bottom centre when no laid-out target is bound. It then runs a two-second
 * float whose end listener takes the icon off the view again. The icons and animators lists track
 * what is in flight, so clearIcons can cancel and remove everything; detaching from the window
 * does the same. Calls beyond 30 floating icons are dropped until one ends.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The likes of the room floating up: each like's icon starts over the target view (the like
 * button), rises with a sway and fades. The user's own likes float larger; a tinted icon is
 * drawn in a random soft colour; a highlighted one (an easter egg) floats larger still.
 */
public class OthersLikeView extends FrameLayout {

    private static final long FLOAT_DURATION = 2000L;
    private static final int MAX_ICONS = 30;
    /**
     * Tinted icons take one of these at random; SRC_ATOP colours only the icon's drawn pixels.
     */
    private static final int[] TINTS = {0xFFFF7A9A, 0xFFFFB44C, 0xFF7AC8FF, 0xFFB98CFF, 0xFF6CD9A5};

    private final Random random = new Random();
    /**
     * Kept in step with animators: an icon and its set are added together and leave together in
     * the end listener or clearIcons.
     */
    private final List<ImageView> icons = new ArrayList<>();
    private final List<Animator> animators = new ArrayList<>();
    private View targetView;

    public OthersLikeView(Context context) {
        super(context);
    }

    public OthersLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OthersLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The view the icons start from, also the anchor of the long-press guide. */
    public void bindTargetView(View target) {
        this.targetView = target;
    }

    public View getGuideAnchor() {
        return targetView;
    }

    public void addLoveIcon(Drawable icon, boolean sendByLoginUser, boolean tinted, boolean highlighted) {
        // A null icon, a view that is not visible, or a full cap adds nothing.
        if (icon == null || getVisibility() != View.VISIBLE || icons.size() >= MAX_ICONS) {
            return;
        }
        // Highlighted wins over sendByLoginUser: 48dp, otherwise 36dp for the user's own likes,
        // otherwise 28dp.
        int size = DisplayUtils.dip2px(getContext(), highlighted ? 48.0f : (sendByLoginUser ? 36.0f : 28.0f));
        final ImageView view = new ImageView(getContext());
        // Where the drawable can be copied, each icon gets its own mutated copy, so its tint stays
        // off the shared drawable.
        view.setImageDrawable(icon.getConstantState() != null ? icon.getConstantState().newDrawable().mutate() : icon);
        if (tinted) {
            view.setColorFilter(TINTS[random.nextInt(TINTS.length)], PorterDuff.Mode.SRC_ATOP);
        }
        float startX;
        float startY;
        // A width above 0 means the target has been laid out; both window positions give its
        // offset within this view.
        if (targetView != null && targetView.getWidth() > 0) {
            int[] target = new int[2];
            int[] self = new int[2];
            targetView.getLocationInWindow(target);
            getLocationInWindow(self);
            // For example, a target at window x 300 and 100px wide, with this view at 0 and an
            // 84px icon, gives 300 + (100 - 84) / 2 = 308; startY puts the icon's bottom on the
            // target's top edge.
            startX = target[0] - self[0] + (targetView.getWidth() - size) / 2.0f;
            startY = target[1] - self[1] - size;
        } else {
            startX = (getWidth() - size) / 2.0f;
            startY = getHeight() - size;
        }
        view.setX(startX);
        view.setY(startY);
        addView(view, new LayoutParams(size, size));
        icons.add(view);

        // The icon rises by its distance to the top, but at least 200dp. With startY 600px and
        // 200dp at 550px, it rises 600 and ends at y 0.
        float rise = Math.max(startY, DisplayUtils.dip2px(getContext(), 200.0f));
        // A random drift of up to 30dp to either side.
        float sway = DisplayUtils.dip2px(getContext(), 30.0f) * (random.nextFloat() * 2 - 1);
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.Y, startY, startY - rise),
                ObjectAnimator.ofFloat(view, View.X, startX, startX + sway),
                ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f),
                ObjectAnimator.ofFloat(view, View.SCALE_X, 0.6f, 1.0f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.6f, 1.0f));
        set.setDuration(FLOAT_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(set);
                icons.remove(view);
                removeView(view);
            }
        });
        animators.add(set);
        set.start();
    }

    /** Removes every floating icon at once. */
    public void clearIcons() {
        // Loops over a copy, because cancel also fires each set's onAnimationEnd, which removes
        // entries from both lists during the loop.
        for (Animator animator : new ArrayList<>(animators)) {
            animator.cancel();
        }
        animators.clear();
        for (ImageView view : new ArrayList<>(icons)) {
            removeView(view);
        }
        icons.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops every float before the view leaves the window, so no animator outlives it.
        clearIcons();
        super.onDetachedFromWindow();
    }
}
