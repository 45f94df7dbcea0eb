// Stand-in for Zego LiveRoom SDK (com.zego.zegoliveroom.callback.IZegoCheckAudioVADCallback).
package com.zego.zegoliveroom.callback;

public interface IZegoCheckAudioVADCallback {
    void onAudioPrepVADStateUpdate(int state);

    void onCapturedAudioVADStateUpdate(int state);
}
