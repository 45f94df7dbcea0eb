package com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.strategy;

import com.zaltatro.android.kuqun.kuqunchat.gift.widget.frameanimation.BaseFrameAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the running frame counter of an animation to the frame to show; null ends the animation.
 */
public abstract class RepeatStrategy {

    protected final List<BaseFrameAnimation.PathData> paths = new ArrayList<>();

    /** The frames to walk; null or empty leaves no frame to show. */
    public void setPaths(List<BaseFrameAnimation.PathData> paths) {
        this.paths.clear();
        if (paths != null) {
            this.paths.addAll(paths);
        }
    }

    /** Drops the frames when the animation stops; the next play sets them again. */
    public void reset() {
        paths.clear();
    }

    public abstract BaseFrameAnimation.PathData getPathData(int frameIndex);
}
