// Stand-in for Zego LiveRoom SDK (com.zego.zegoliveroom.callback.IZegoLivePublisherCallback).
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import java.util.HashMap;

public interface IZegoLivePublisherCallback {
    void onCaptureAudioFirstFrame();

    void onCaptureVideoFirstFrame();

    void onCaptureVideoSizeChangedTo(int i, int i1);

    void onJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID);

    void onPublishQualityUpdate(String streamID, ZegoPublishStreamQuality qualityInfo);

    void onPublishStateUpdate(int state, String streamID, HashMap<String, Object> info);
}
