// Stand-in for Glide WebP integration (com.bumptech.glide.integration.webp.decoder.WebpDecoder): the decoded frames of an animated WebP and their delays.
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.Bitmap;

public class WebpDecoder {
    private final Bitmap[] frames;
    private final int[] delays;
    private final int loopCount;
    private int currentFrame = -1;

    public WebpDecoder(Bitmap[] frames, int[] delays, int loopCount) {
        this.frames = frames;
        this.delays = delays;
        this.loopCount = loopCount;
    }

    public int getFrameCount() {
        return frames.length;
    }

    /** Delay of the frame in milliseconds, 0 for an index out of range. */
    public int getDelay(int index) {
        return index >= 0 && index < delays.length ? delays[index] : 0;
    }

    public int getNetscapeLoopCount() {
        return loopCount;
    }

    public void advance() {
        currentFrame = frames.length == 0 ? -1 : (currentFrame + 1) % frames.length;
    }

    public int getCurrentFrameIndex() {
        return currentFrame;
    }

    public int getNextDelay() {
        return getDelay(currentFrame);
    }

    public Bitmap getNextFrame() {
        return currentFrame >= 0 ? frames[currentFrame] : null;
    }

    public Bitmap getFrame(int index) {
        return frames[index];
    }
}
