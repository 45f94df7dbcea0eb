// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.mixstream.IZegoMixStreamExCallback).
package com.zego.zegoavkit2.mixstream;

public interface IZegoMixStreamExCallback {
    void onMixStreamExConfigUpdate(int stateCode, String mixStreamID, ZegoMixStreamResultEx zegoMixStreamResultEx);
}
