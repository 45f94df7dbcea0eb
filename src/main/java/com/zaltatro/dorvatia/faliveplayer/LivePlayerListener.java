/*
 * Callbacks that FaLivePlayer raises on its listener; each one carries the playerId, so a single
 * listener can serve several players.
 */
package com.zaltatro.dorvatia.faliveplayer;

import com.zaltatro.dorvatia.streamdispatch.addr.StreamAddress;

public interface LivePlayerListener {

    void onStreamInfo(int playerId);

    void onMediaSyncInfo(int playerId, int infoCode, byte[] data);

    /**
     * sa is the address recorded for the current request, or null before one has been played.
     */
    void onPlayStatusUpdate(int playerId, @PlayStatus int status, StreamAddress sa);

    /**
     * Receives the connect time and host address read from the stream-connected data, as its
     * second and third arguments.
     */
    void onStreamConnected(int playerId, long starKid, long regTimeMs);

    void onFirstVideoFrame(int playerId);

    void onVideoSizeChange(int playerId, int width, int height);

    void onAudioBufferingStart(int playerId);

    void onAudioBufferingEnd(int playerId);

    void onVideoRender(int playerId);

    void onError(int playerId, int what, int extra);

    void onLiveStatus(int timeoutMs, int playerId, long startKid, boolean isLive);

    void onInfo(int playerId, int what, int extra, byte[] data);

    /**
     * @param audioStuckTime 音频卡顿时长
     */
    void onAudioStuckTime(int playerId, final int audioStuckTime, String cdnIp);

    void onCaptureVideoData(int playerId, int width, int height, byte[] bmp);
}
