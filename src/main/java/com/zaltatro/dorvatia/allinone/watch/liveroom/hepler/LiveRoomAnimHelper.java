package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Enter and exit animations of room views. The enter animation shows the view before it runs;
 * the exit animation hides the view when it ends.
 */
public class LiveRoomAnimHelper {

    /** Told when the end animation of a pk has finished. */
    public interface PkEndCallback {
        void onPkEnd();
    }

    public static void startEnterAnim(Context context, View view, int animRes) {
        if (context == null || view == null) {
            return;
        }
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        view.startAnimation(animation);
    }

    public static void startExitAnim(Context context, final View view, int animRes) {
        if (context == null || view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
