package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen;

/**
 * Told by VerticalScreenRender when a camera frame is dropped because the vertical-screen sender
 * is still full; lostCount is the number dropped since the listener was set.
 */
public interface VerticalScreenListener {
    void onFrameLost(int lostCount);
}
