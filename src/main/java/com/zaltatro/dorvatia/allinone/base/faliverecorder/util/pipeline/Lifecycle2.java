package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline;

/**
 * Told when the video effect pipeline starts rendering and when it stops.
 */
public interface Lifecycle2 {
    void start();

    void stop();
}
