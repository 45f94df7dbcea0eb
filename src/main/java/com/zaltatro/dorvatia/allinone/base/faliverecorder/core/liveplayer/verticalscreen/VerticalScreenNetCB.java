package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.verticalscreen;

/**
 * Network side of the vertical-screen link to the PC tool: a buffer received from the PC, and the
 * link coming up.
 */
public interface VerticalScreenNetCB {
    void onRecvBuf(byte[] data, int len);

    void onConnected();
}
