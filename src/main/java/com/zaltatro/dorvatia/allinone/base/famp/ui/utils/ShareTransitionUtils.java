package com.zaltatro.dorvatia.allinone.base.famp.ui.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.base.famp.ui.widget.MPAnimLayout;
import com.zaltatro.dorvatia.allinone.base.famp.ui.widget.MPTransitionOptions;

/**
 * The shared-view entry and exit of a mini-program page: the share image grows from the rectangle
 * of the view the page was opened from to the whole page, then the page shows; on exit the page
 * hides and the image shrinks back before the activity finishes.
 */
public final class ShareTransitionUtils {

    private static final long DURATION = 300;

    private ShareTransitionUtils() {
    }

    public static void playEnter(Activity activity, final MPAnimLayout rootView, final View contentView, final View splashView,
                                 final View controllerView, final ImageView shareImage, MPTransitionOptions.ViewAttrs attrs) {
        if (activity != null) {
            activity.overridePendingTransition(0, 0);
        }
        rootView.setAlpha(0f);
        setPageViewsVisible(View.INVISIBLE, contentView, splashView, controllerView);
        placeAt(shareImage, rootView, attrs);
        shareImage.setVisibility(View.VISIBLE);
        shareImage.animate().translationX(0).translationY(0).scaleX(1f).scaleY(1f).setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        shareImage.setVisibility(View.GONE);
                        setPageViewsVisible(View.VISIBLE, contentView, splashView, controllerView);
                        rootView.animate().alpha(1f).setDuration(DURATION / 2).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // Opened from a view, the page can be dragged back down to close.
                                rootView.setDragMode(true);
                                rootView.dispatchAnimEnd(false);
                            }
                        }).start();
                    }
                }).start();
    }

    public static void playExit(final Activity activity, final MPAnimLayout rootView, View contentView, View splashView,
                                View controllerView, final ImageView shareImage, MPTransitionOptions.ViewAttrs attrs) {
        setPageViewsVisible(View.INVISIBLE, contentView, splashView, controllerView);
        rootView.setAlpha(0f);
        shareImage.setVisibility(View.VISIBLE);
        shareImage.setTranslationX(0);
        shareImage.setTranslationY(0);
        shareImage.setScaleX(1f);
        shareImage.setScaleY(1f);
        float[] target = targetOf(rootView, attrs);
        shareImage.animate().translationX(target[0]).translationY(target[1]).scaleX(target[2]).scaleY(target[3])
                .setDuration(DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            activity.finish();
                            activity.overridePendingTransition(0, 0);
                        }
                    }
                }).start();
    }

    private static void setPageViewsVisible(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /** Puts the image over the source rectangle, scaled from the whole page. */
    private static void placeAt(ImageView image, View page, MPTransitionOptions.ViewAttrs attrs) {
        float[] target = targetOf(page, attrs);
        image.setPivotX(0);
        image.setPivotY(0);
        image.setTranslationX(target[0]);
        image.setTranslationY(target[1]);
        image.setScaleX(target[2]);
        image.setScaleY(target[3]);
    }

    /** translationX, translationY, scaleX, scaleY that lay the page-sized image over attrs. */
    private static float[] targetOf(View page, MPTransitionOptions.ViewAttrs attrs) {
        int[] location = new int[2];
        page.getLocationOnScreen(location);
        float pageWidth = Math.max(1, page.getWidth());
        float pageHeight = Math.max(1, page.getHeight());
        return new float[]{attrs.left - location[0], attrs.top - location[1],
                attrs.width / pageWidth, attrs.height / pageHeight};
    }
}
