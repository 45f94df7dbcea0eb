/*
 * A non-negative counter always gets a frame while the list has any, because it wraps around the
 * list.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.strategy;

import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.BaseFrameAnimation;

/** Plays the frames first to last, again and again. */
public class InfiniteStrategy extends RepeatStrategy {

    @Override
    public BaseFrameAnimation.PathData getPathData(int frameIndex) {
        if (frameIndex < 0 || paths.isEmpty()) {
            return null;
        }
        // Counter 7 over frames A B C: 7 % 3 = 1, giving B.
        return paths.get(frameIndex % paths.size());
    }
}
