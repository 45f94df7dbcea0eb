package com.zaltatro.common.player.fxplayer.pusher;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;

import com.zaltatro.common.player.fxplayer.RecordParamer;

/**
 * Stand-in for the fxplayer library's screen (game) pusher, whose native encoder and stream
 * pusher are not part of this build. It takes the screen-record session and the push
 * parameters, reports itself prepared, and reports a failed push when asked to record, so the
 * game live service ends the push the way it does on a real push error. Nothing is encoded or
 * sent.
 */
public class GameLivePusher extends LivePusher {

    private final Context context;
    private MediaProjection projection;
    private VirtualDisplay.Callback displayCallback;
    private RecordParamer recordParams;
    private boolean recording;
    private boolean screenPaused;
    private boolean audioMuted;
    private int lastQualityEvent = -1;
    private int lastQualityValue = -1;

    public GameLivePusher(Context context) {
        this.context = context.getApplicationContext();
    }

    public void startScreenRecord(MediaProjection projection, int width, int height, int fps, VirtualDisplay.Callback callback) {
        this.projection = projection;
        this.displayCallback = callback;
        this.screenPaused = false;
    }

    public void pauseScreenRecord(Bitmap pauseImage) {
        screenPaused = true;
    }

    public void resumeScreenRecord() {
        screenPaused = false;
    }

    /** Ends the screen-record session: the projection stops and the caller hears it stopped. */
    public void stopScreenRecord() {
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        if (displayCallback != null) {
            displayCallback.onStopped();
            displayCallback = null;
        }
    }

    public void setRecordSource(RecordParamer params) {
        this.recordParams = params;
        postEvent(EVENT_PREPARED, 0);
    }

    @Override
    public void startRecord() {
        if (recordParams == null) {
            return;
        }
        recording = true;
        // No stream engine in this build: the push fails at once.
        postError(ERROR_PUSH_FAILED, 0);
    }

    @Override
    public void stopRecord() {
        recording = false;
    }

    public void muteAudioData(boolean muted) {
        audioMuted = muted;
    }

    /** App state changes (event 10019) the engine would adapt to; the last one is kept. */
    public void onQualityEvent(int event, int value) {
        lastQualityEvent = event;
        lastQualityValue = value;
    }

    /** Frames encoded and frames sent since the push started: none without a stream engine. */
    public int[] getEncodeAndSendFrameCount() {
        return new int[]{0, 0};
    }

    @Override
    public void release() {
        stopRecord();
        stopScreenRecord();
        super.release();
    }
}
