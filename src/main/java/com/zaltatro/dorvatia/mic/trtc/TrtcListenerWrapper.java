/*
 * Forwards each overridden TRTC callback, with unchanged arguments, to the listener given at
 * construction, and drops the callback when that listener is null. Callbacks this class does not
 * override are not passed on to the wrapped listener. A subclass can override a callback, change
 * its arguments and call super to forward the changed values.
 */
package com.zaltatro.dorvatia.mic.trtc;

import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

public class TrtcListenerWrapper extends TRTCCloudListener {

    /**
     * May be null; it is set only in the constructor, so the forwarding target cannot change
     * afterwards.
     */
    private TRTCCloudListener wrapperListener;

    /**
     * Accepts null, which turns every forwarding method into a no-op.
     */
    public TrtcListenerWrapper(TRTCCloudListener listener) {
        wrapperListener = listener;
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        // Error code, message and extra bundle are passed through untouched.
        if (wrapperListener != null) {
            wrapperListener.onError(errCode, errMsg, extraInfo);
        }
    }

    /**
     * The result keeps its sign, so the receiver can still tell a success from an error code.
     */
    @Override
    public void onEnterRoom(long result) {
        if (wrapperListener != null) {
            wrapperListener.onEnterRoom(result);
        }
    }

    @Override
    public void onExitRoom(int reason) {
        if (wrapperListener != null) {
            wrapperListener.onExitRoom(reason);
        }
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        if (wrapperListener != null) {
            wrapperListener.onRemoteUserEnterRoom(userId);
        }
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        if (wrapperListener != null) {
            wrapperListener.onRemoteUserLeaveRoom(userId, reason);
        }
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        if (wrapperListener != null) {
            wrapperListener.onFirstVideoFrame(userId, streamType, width, height);
        }
    }

    @Override
    public void onFirstAudioFrame(String userId) {
        if (wrapperListener != null) {
            wrapperListener.onFirstAudioFrame(userId);
        }
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        if (wrapperListener != null) {
            wrapperListener.onSendFirstLocalAudioFrame();
        }
    }

    @Override
    public void onConnectionLost() {
        if (wrapperListener != null) {
            wrapperListener.onConnectionLost();
        }
    }

    @Override
    public void onTryToReconnect() {
        if (wrapperListener != null) {
            wrapperListener.onTryToReconnect();
        }
    }

    @Override
    public void onConnectionRecovery() {
        if (wrapperListener != null) {
            wrapperListener.onConnectionRecovery();
        }
    }

    /**
     * The same list instance is passed on, so any change the receiver makes to it is visible to
     * later readers of that list.
     */
    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        if (wrapperListener != null) {
            wrapperListener.onUserVoiceVolume(userVolumes, totalVolume);
        }
    }

    /**
     * The SEI bytes are passed on as the same array, not a copy.
     */
    @Override
    public void onRecvSEIMsg(String userId, byte[] data) {
        if (wrapperListener != null) {
            wrapperListener.onRecvSEIMsg(userId, data);
        }
    }

    @Override
    public void onSetMixTranscodingConfig(int err, String errMsg) {
        if (wrapperListener != null) {
            wrapperListener.onSetMixTranscodingConfig(err, errMsg);
        }
    }

    /**
     * Video and audio availability are forwarded separately; neither is inferred from the other.
     */
    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        if (wrapperListener != null) {
            wrapperListener.onUserVideoAvailable(userId, available);
        }
    }

    @Override
    public void onRemoteAudioStatusUpdated(String userId, int status, int reason, Bundle extraInfo) {
        if (wrapperListener != null) {
            wrapperListener.onRemoteAudioStatusUpdated(userId, status, reason, extraInfo);
        }
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        if (wrapperListener != null) {
            wrapperListener.onUserAudioAvailable(userId, available);
        }
    }

    /**
     * Command id, sequence number and payload reach the receiver exactly as delivered.
     */
    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        if (wrapperListener != null) {
            wrapperListener.onRecvCustomCmdMsg(userId, cmdID, seq, message);
        }
    }

    /**
     * Statistics are forwarded on every call, with no throttling.
     */
    @Override
    public void onStatistics(TRTCStatistics statistics) {
        if (wrapperListener != null) {
            wrapperListener.onStatistics(statistics);
        }
    }

}
