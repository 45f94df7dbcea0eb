// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.mediaside.IZegoMediaSideCallback).
package com.zego.zegoavkit2.mediaside;

import java.nio.ByteBuffer;

public interface IZegoMediaSideCallback {
    void onRecvMediaSideInfo(String streamID, ByteBuffer buffer, int len);
}
