/*
 * Contract for per-frame processors: process takes each render frame, isDone reports completion
 * and reset clears state.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.processor;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.element.ElementItem;

/**
 * 单帧处理接口
 */
public interface FrameProcessor {

    boolean isDone();

    void process(ElementItem.RenderFrame item);

    void reset();
}
