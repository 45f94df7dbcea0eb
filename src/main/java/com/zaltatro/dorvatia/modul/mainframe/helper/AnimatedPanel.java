package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

public interface AnimatedPanel {

    Animator createEnterAnimator();

    Animator createExitAnimator();

    void onShown();

    void onHidden();

    /**
     * Makes view visible and plays the view animation animRes on it.
     */
    static void startAnimation(Context context, View view, int animRes) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(context, animRes));
    }
}
