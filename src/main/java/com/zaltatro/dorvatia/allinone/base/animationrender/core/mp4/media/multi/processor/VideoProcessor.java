package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.processor;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.element.ElementItem;

/**
 * Stand-in for the render engine's video frame processor (the GL / audio output is not part of this
 * build): it takes video frames onto its target and outputs nothing; it counts what it was given.
 */
public class VideoProcessor implements FrameProcessor {

    private final boolean mute;
    private final int frameRate;
    private final int sampleRate;
    private long processedFrames;

    public VideoProcessor(boolean mute, int frameRate, int sampleRate) {
        this.mute = mute;
        this.frameRate = frameRate;
        this.sampleRate = sampleRate;
    }

    /** Ready at once: there is nothing to set up. */
    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public void process(ElementItem.RenderFrame item) {
        if (item != null) {
            processedFrames++;
        }
    }

    @Override
    public void reset() {
        processedFrames = 0;
    }
}
