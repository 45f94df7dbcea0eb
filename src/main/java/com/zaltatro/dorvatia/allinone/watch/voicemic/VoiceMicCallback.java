package com.zaltatro.dorvatia.allinone.watch.voicemic;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.voicemic.bean.FaZegoStreamInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.voicemic.bean.VoiceMicInfo;

import java.nio.ByteBuffer;

/**
 * What the mic engine (ZegoController) tells its delegate about the connect-mic session: the
 * room, the own stream, the other streams, the camera and the quality reports.
 */
public interface VoiceMicCallback {
    /** Logged in to the mic room. */
    void onRoomConnected();

    /** Logged out of the mic room, or the room dropped the login. */
    void onRoomDisconnected();

    /** The own stream is published: the mic is connected. */
    void onMicConnected();

    /** Publishing ended or failed; reason says why. */
    void onMicDisconnected(String reason);

    /** The room connection is lost for good (not a temporary break). */
    void onConnectionBroken();

    /** The connection broke for a while: the session's tracking pauses. */
    void pauseTracking();

    /** The connection is back after a temporary break. */
    void resumeTracking();

    /** The session ends: the last heartbeat (released) is to be sent. */
    void stopHeartbeat();

    /** The first captured video frame is out: the notice after it is due. */
    void scheduleDelayedNotice();

    /** The video effect pipeline has its first frame ready. */
    void markFlagsReady();

    /** The quality report of the own stream. */
    void onMicInfoUpdate(VoiceMicInfo info);

    void onStreamAdded(FaZegoStreamInfo[] streams);

    void onStreamRemoved(FaZegoStreamInfo[] streams);

    /** A played stream started or stopped playing. */
    void onStreamStateChanged(String streamID, boolean play);

    /** Side data received with a played stream. */
    void onFrameData(String streamID, ByteBuffer data, int dataLength);

    /** The captured video size changed. */
    void onVideoSizeChanged(int width, int height);

    /** The camera switched between front (0) and back (1). */
    void onCameraFacingChanged(int oldFacing, int newFacing);
}
