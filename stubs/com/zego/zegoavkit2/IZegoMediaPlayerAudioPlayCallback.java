// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.IZegoMediaPlayerAudioPlayCallback).
package com.zego.zegoavkit2;

import java.nio.ByteBuffer;

public interface IZegoMediaPlayerAudioPlayCallback {
    void onPlayAudioData(ByteBuffer byteBuffer, int dataLength, int channel, int sampleRate, int bytesPerSample);
}
