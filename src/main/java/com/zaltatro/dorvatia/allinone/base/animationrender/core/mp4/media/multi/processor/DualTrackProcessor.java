package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.processor;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.element.ElementItem;

/**
 * Routes each render frame to one of two processors: blend mode 2 (mp4 mask) goes to video and
 * every other mode goes to audio.
 */
public class DualTrackProcessor implements FrameProcessor {

    private VideoProcessor videoProcessor;
    private AudioProcessor audioProcessor;

    public DualTrackProcessor(boolean mute, int videoFrameRate, int audioSampleRate) {
        videoProcessor = new VideoProcessor(mute, videoFrameRate, audioSampleRate);
        audioProcessor = new AudioProcessor(mute, videoFrameRate, audioSampleRate);
    }

    @Override
    public boolean isDone() {
        // Done only when both tracks are done, so a finished video track alone does not end
        // processing.
        return videoProcessor.isDone() && audioProcessor.isDone();
    }

    @Override
    public void process(ElementItem.RenderFrame item) {
        if (item.blendMode == 2) {
            videoProcessor.process(item);
        } else {
            audioProcessor.process(item);
        }
    }

    @Override
    public void reset() {
        videoProcessor.reset();
        audioProcessor.reset();
    }
}
