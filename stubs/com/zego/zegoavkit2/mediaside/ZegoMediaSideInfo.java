// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.mediaside.ZegoMediaSideInfo): side data is accepted only while the flags enable it; nothing is carried to other users.
package com.zego.zegoavkit2.mediaside;

import android.util.SparseBooleanArray;

import java.nio.ByteBuffer;

public class ZegoMediaSideInfo {
    private final SparseBooleanArray started = new SparseBooleanArray();
    private IZegoMediaSideCallback callback;

    public void setMediaSideFlags(boolean start, boolean onlyAudioPublish, int channelIndex) {
        started.put(channelIndex, start);
    }

    public void setMediaSideFlags(boolean start, boolean onlyAudioPublish, int mediaInfoType, int seiSendType, int channelIndex) {
        started.put(channelIndex, start);
    }

    public void sendMediaSideInfo(ByteBuffer data, int dataLen, boolean packet, int channelIndex) {
        if (!started.get(channelIndex) || data == null || dataLen > data.capacity()) {
            return;
        }
        data.rewind();
    }

    public void setZegoMediaSideCallback(IZegoMediaSideCallback callback) {
        this.callback = callback;
    }
}
