package com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.strategy;

import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.BaseFrameAnimation;

/**
 * Plays the frames forward and backward without end; the ends are not doubled, so frames A B C
 * give A B C B A B C ...
 */
public class ReverseInfiniteStrategy extends RepeatStrategy {

    @Override
    public BaseFrameAnimation.PathData getPathData(int frameIndex) {
        int size = paths.size();
        if (frameIndex < 0 || size == 0) {
            return null;
        }
        if (size == 1) {
            return paths.get(0);
        }
        int period = 2 * size - 2;
        int position = frameIndex % period;
        return paths.get(position < size ? position : period - position);
    }
}
