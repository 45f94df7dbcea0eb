package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.animation.Animator;

public interface AnimatedPanel {

    Animator createEnterAnimator();

    Animator createExitAnimator();

    void onShown();

    void onHidden();
}
