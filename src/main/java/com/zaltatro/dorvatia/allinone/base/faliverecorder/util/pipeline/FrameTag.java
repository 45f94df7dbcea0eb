package com.zaltatro.dorvatia.allinone.base.faliverecorder.util.pipeline;

/**
 * Identifies where the render pipeline gets the models of its detectors; the host hands it to
 * IRender.setDownload and the face detectors receive it when they start.
 */
public interface FrameTag {
}
