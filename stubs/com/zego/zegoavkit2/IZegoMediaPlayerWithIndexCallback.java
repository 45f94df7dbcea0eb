// Stand-in for Zego LiveRoom SDK (com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback).
package com.zego.zegoavkit2;

import android.graphics.Bitmap;

/**
 * Player events; ZegoMediaPlayer passes its player index even where the sole parameter is named
 * errorCode.
 */
public interface IZegoMediaPlayerWithIndexCallback {
    void onAudioBegin(int audioStreamID);

    void onBufferBegin(int audioStreamID);

    void onBufferEnd(int audioStreamID);

    void onLoadComplete(int errorCode);

    void onPlayEnd(int errorCode);

    void onPlayError(int errorCode, int audioStreamID);

    void onPlayPause(int errorCode);

    void onPlayResume(int errorCode);

    void onPlayStart(int errorCode);

    void onPlayStop(int errorCode);

    void onProcessInterval(long millisecond, int audioStreamID);

    void onReadEOF(int errorCode);

    void onSeekComplete(int errorCode, long millisecond, int audioStreamID);

    void onSnapshot(Bitmap bitmap, int audioStreamID);

    void onVideoBegin(int audioStreamID);
}
