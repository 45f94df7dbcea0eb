// Stand-in for Tencent TRTC, old API (com.tencent.trtc.TRTCCloudListener): callbacks of TRTCCloud; a subclass overrides those it needs.
package com.tencent.trtc;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Of these callbacks, the stub TRTCCloud posts only onEnterRoom, onExitRoom, onSwitchRoom and
 * onSetMixTranscodingConfig, on the main thread; the others never fire here.
 */
public abstract class TRTCCloudListener {
    public interface TRTCAudioFrameListener {
        void onCapturedRawAudioFrame(TRTCCloudDef.TRTCAudioFrame frame);

        void onLocalProcessedAudioFrame(TRTCCloudDef.TRTCAudioFrame frame);

        void onRemoteUserAudioFrame(TRTCCloudDef.TRTCAudioFrame frame, String userId);

        void onMixedPlayAudioFrame(TRTCCloudDef.TRTCAudioFrame frame);
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onEnterRoom(long result) {
    }

    public void onExitRoom(int reason) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }

    public void onFirstAudioFrame(String userId) {
    }

    public void onSendFirstLocalAudioFrame() {
    }

    public void onConnectionLost() {
    }

    public void onTryToReconnect() {
    }

    public void onConnectionRecovery() {
    }

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    public void onRecvSEIMsg(String userId, byte[] data) {
    }

    public void onSetMixTranscodingConfig(int err, String errMsg) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onRemoteAudioStatusUpdated(String userId, int status, int reason, Bundle extraInfo) {
    }

    public void onRemoteVideoStatusUpdated(String userId, int streamType, int status, int reason, Bundle extraInfo) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
    }

    public void onStatistics(TRTCStatistics statistics) {
    }

    public void onSwitchRoom(int errCode, String errMsg) {
    }
}
