// Stand-in for Zego LiveRoom SDK (com.zego.zegoliveroom.callback.IZegoAudioPrepCallback2).
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoAudioFrame;

public interface IZegoAudioPrepCallback2 {
    ZegoAudioFrame onAudioPrep(ZegoAudioFrame audioFrame);
}
