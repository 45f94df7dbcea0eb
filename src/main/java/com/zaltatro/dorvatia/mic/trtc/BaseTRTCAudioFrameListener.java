package com.zaltatro.dorvatia.mic.trtc;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

/**
 * Audio frame listener whose callbacks leave every frame as the SDK delivered it; a client
 * overrides only the frames it processes.
 */
public abstract class BaseTRTCAudioFrameListener implements TRTCCloudListener.TRTCAudioFrameListener {

    @Override
    public void onCapturedRawAudioFrame(TRTCCloudDef.TRTCAudioFrame frame) {
        // The raw captured frame goes on unchanged.
    }

    @Override
    public void onLocalProcessedAudioFrame(TRTCCloudDef.TRTCAudioFrame frame) {
        // The processed local frame goes on unchanged.
    }

    @Override
    public void onRemoteUserAudioFrame(TRTCCloudDef.TRTCAudioFrame frame, String userId) {
        // Remote frames are played unchanged.
    }

    @Override
    public void onMixedPlayAudioFrame(TRTCCloudDef.TRTCAudioFrame frame) {
        // The mixed playback frame is played unchanged.
    }
}
