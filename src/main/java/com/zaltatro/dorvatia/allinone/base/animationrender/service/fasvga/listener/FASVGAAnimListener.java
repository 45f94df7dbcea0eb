package com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.listener;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core.SvgaAnimationListener;

/**
 * An SVGA listener for callers that only care about the end of the animation: onFinished must be
 * written, the other steps are ignored unless overridden.
 */
public interface FASVGAAnimListener extends SvgaAnimationListener {

    @Override
    default void onStep(int frame, double percentage) {
    }

    @Override
    default void onPause() {
    }

    @Override
    default void onRepeat() {
    }

    @Override
    default void onCancel() {
    }

    @Override
    default void onError(Throwable e) {
    }
}
