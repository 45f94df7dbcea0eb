// Stand-in for Zego LiveRoom SDK (com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2).
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoPlayStats;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;

public interface IZegoLivePlayerCallback2 {
    void onInviteJoinLiveRequest(int i, String s, String id, String nickname);

    void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality qualityInfo);

    void onPlayStateUpdate(int state, String streamID);

    void onPlayStatsUpdate(ZegoPlayStats zegoPlayStats);

    void onPlayVideoSuperResolutionUpdate(String streamID, int status, int arg);

    void onRecvEndJoinLiveCommand(String s, String id, String nickname);

    void onRecvRemoteAudioFirstFrame(String s);

    void onRecvRemoteVideoFirstFrame(String streamID);

    void onRemoteCameraStatusUpdate(String s, int i, int i1);

    void onRemoteMicStatusUpdate(String s, int i, int i1);

    void onRemoteSpeakerStatusUpdate(String s, int i, int i1);

    void onRenderRemoteVideoFirstFrame(String s);

    void onVideoDecoderError(int i, int i1, String s);

    void onVideoSizeChangedTo(String streamID, int width, int height);
}
