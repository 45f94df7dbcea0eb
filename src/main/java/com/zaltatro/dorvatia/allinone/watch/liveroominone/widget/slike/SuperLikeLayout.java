package com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.slike;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.dorvatia.R;

import java.util.Random;

/**
 * Overlay of the combo-send button: every like is an icon (the gift's image, or the like icon when
 * the image could not be loaded) that starts at the given point of this layout, floats up with a
 * small sideways drift, grows and fades out, and is removed when its animation ends.
 */
public class SuperLikeLayout extends FrameLayout {

    private static final long DURATION = 1200L;

    private final Random random = new Random();
    private int iconSize;

    public SuperLikeLayout(Context context) {
        this(context, null);
    }

    public SuperLikeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperLikeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iconSize = (int) (36 * context.getResources().getDisplayMetrics().density);
        setClipChildren(false);
    }

    /** Plays one like from (x, y), the point given in this layout's coordinates. */
    public void playLike(int x, int y, Bitmap bitmap) {
        final ImageView icon = new ImageView(getContext());
        if (bitmap != null && !bitmap.isRecycled()) {
            icon.setImageBitmap(bitmap);
        } else {
            icon.setImageResource(R.drawable.allinone_common3_ic_like_selected);
        }
        LayoutParams lp = new LayoutParams(iconSize, iconSize);
        addView(icon, lp);
        icon.setX(x - iconSize / 2f);
        icon.setY(y - iconSize / 2f);

        float rise = iconSize * 3f;
        float drift = (random.nextFloat() - 0.5f) * iconSize * 2f;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(icon, View.Y, icon.getY(), icon.getY() - rise),
                ObjectAnimator.ofFloat(icon, View.X, icon.getX(), icon.getX() + drift),
                ObjectAnimator.ofFloat(icon, View.SCALE_X, 0.6f, 1.2f),
                ObjectAnimator.ofFloat(icon, View.SCALE_Y, 0.6f, 1.2f),
                ObjectAnimator.ofFloat(icon, View.ALPHA, 1f, 0f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(icon);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                removeView(icon);
            }
        });
        set.start();
    }

    /** Another name of playLike, as the second combo delegate calls it. */
    public void addLikeAt(int x, int y, Bitmap bitmap) {
        playLike(x, y, bitmap);
    }
}
