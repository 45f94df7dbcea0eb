package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.processor;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.element.ElementItem;

/**
 * Stand-in for the render engine's audio frame processor (the GL / audio output is not part of this
 * build): it takes the audio of each frame and outputs nothing; it counts what it was given.
 */
public class AudioProcessor implements FrameProcessor {

    private final boolean mute;
    private final int frameRate;
    private final int sampleRate;
    private long processedFrames;

    public AudioProcessor(boolean mute, int frameRate, int sampleRate) {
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
