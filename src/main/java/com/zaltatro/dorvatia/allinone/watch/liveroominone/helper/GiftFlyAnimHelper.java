package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Flies a gift's image up out of the gift notice: copies of the image start where the notice shows
 * it (a window position) and rise and fade over the container, one after another. Images the
 * notices load are kept by url, so a later fly of the same gift without a bitmap can use them.
 * While paused nothing flies.
 */
public class GiftFlyAnimHelper {

    private static final int MAX_CACHED = 20;
    private static final int MAX_FLYING_COPIES = 3;
    private static final long FLY_DURATION = 1200L;
    private static final long FLY_STAGGER = 150L;

    private final ViewGroup container;
    private final Activity activity;
    private final Map<String, Bitmap> bitmaps = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            return size() > MAX_CACHED;
        }
    };
    private final List<Animator> running = new ArrayList<>();
    private final List<View> flyingViews = new ArrayList<>();
    private boolean paused;

    public GiftFlyAnimHelper(ViewGroup container, Activity activity) {
        this.container = container;
        this.activity = activity;
    }

    public void cacheBitmap(String url, Bitmap bitmap) {
        if (url == null || bitmap == null) {
            return;
        }
        bitmaps.put(url, bitmap);
    }

    public void fly(Point from, int count, Bitmap bitmap, String url, GiftDO gift) {
        if (paused || container == null || from == null || activity == null || activity.isFinishing()) {
            return;
        }
        Bitmap image = bitmap != null ? bitmap : bitmaps.get(url);
        if (image == null) {
            return;
        }
        int[] origin = new int[2];
        container.getLocationInWindow(origin);
        int size = DisplayUtils.dip2px(activity, 40.0f);
        float rise = DisplayUtils.dip2px(activity, 150.0f);
        int copies = Math.max(1, Math.min(count, MAX_FLYING_COPIES));
        for (int i = 0; i < copies; i++) {
            final ImageView view = new ImageView(activity);
            view.setImageBitmap(image);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setX(from.x - origin[0]);
            view.setY(from.y - origin[1]);
            container.addView(view, new FrameLayout.LayoutParams(size, size));
            flyingViews.add(view);

            final AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getY(), view.getY() - rise),
                    ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f),
                    ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f, 1.5f),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, 1.5f));
            set.setDuration(FLY_DURATION);
            set.setStartDelay(i * FLY_STAGGER);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    running.remove(set);
                    flyingViews.remove(view);
                    container.removeView(view);
                }
            });
            running.add(set);
            set.start();
        }
    }

    /**
     * Stops the images in flight and lets no more fly until resume.
     */
    public void pause() {
        paused = true;
        clearFlying();
    }

    /**
     * Lets images fly again; flyMode is the room's current fly mode, which decides nothing here.
     */
    public void resume(int flyMode) {
        paused = false;
    }

    public void release() {
        clearFlying();
        bitmaps.clear();
    }

    private void clearFlying() {
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        for (View view : new ArrayList<>(flyingViews)) {
            container.removeView(view);
        }
        flyingViews.clear();
    }
}
