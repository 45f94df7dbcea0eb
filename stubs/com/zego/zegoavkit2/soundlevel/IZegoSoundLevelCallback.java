// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback).
package com.zego.zegoavkit2.soundlevel;

public interface IZegoSoundLevelCallback {
    void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo zegoSoundLevelInfo);

    void onSoundLevelUpdate(ZegoSoundLevelInfo[] zegoSoundLevelInfos);
}
