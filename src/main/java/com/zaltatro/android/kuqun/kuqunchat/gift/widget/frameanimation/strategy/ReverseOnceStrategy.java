package com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.strategy;

import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.BaseFrameAnimation;

/**
 * Plays the frames forward and then backward once; the last frame is shown once at the turn, so
 * frames A B C give A B C B A.
 */
public class ReverseOnceStrategy extends RepeatStrategy {

    @Override
    public BaseFrameAnimation.PathData getPathData(int frameIndex) {
        int size = paths.size();
        if (frameIndex < 0 || size == 0) {
            return null;
        }
        if (frameIndex < size) {
            return paths.get(frameIndex);
        }
        int backIndex = 2 * size - 2 - frameIndex;
        if (backIndex < 0) {
            return null;
        }
        return paths.get(backIndex);
    }
}
