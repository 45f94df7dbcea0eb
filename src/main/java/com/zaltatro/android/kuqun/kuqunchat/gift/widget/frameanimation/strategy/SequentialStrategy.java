/*
 * Shows the frame at the counter itself; past the last frame it gives null, which ends the
 * animation.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.strategy;

import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.BaseFrameAnimation;

/** Plays the frames once, first to last. */
public class SequentialStrategy extends RepeatStrategy {

    @Override
    public BaseFrameAnimation.PathData getPathData(int frameIndex) {
        // With three frames, counters 0 to 2 play and 3 ends.
        if (frameIndex < 0 || frameIndex >= paths.size()) {
            return null;
        }
        return paths.get(frameIndex);
    }
}
