// Stand-in for Zego LiveRoom SDK (com.zego.zegoliveroom.callback.IZegoAudioRouteCallback).
package com.zego.zegoliveroom.callback;

public interface IZegoAudioRouteCallback {
    void onAudioRouteChange(int i);
}
