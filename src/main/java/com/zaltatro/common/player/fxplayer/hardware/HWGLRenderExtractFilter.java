package com.zaltatro.common.player.fxplayer.hardware;

import com.zaltatro.common.player.fxplayer.RenderParam;

/**
 * A filter the hardware GL render runs on each decoded frame before it is drawn: it returns the
 * texture to draw (the input one to leave the frame as it is).
 */
public interface HWGLRenderExtractFilter {

    int onFilterProcess(RenderParam param);

    /** Frees what the filter made on the GL thread. */
    void release();

    /** Whether the filter also needs the frame's pixels read back into a buffer. */
    boolean needBuffer();
}
