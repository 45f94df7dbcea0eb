package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline;

/**
 * Told when a step (such as setting up the render surface) has finished.
 */
public interface Finishable {
    void finish();
}
