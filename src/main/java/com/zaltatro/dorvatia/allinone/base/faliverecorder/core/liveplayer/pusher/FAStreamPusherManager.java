package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.common.player.fxplayer.RecordParamer;

/**
 * The stream pusher behind IFAStreamPusherManager (record type 0): the anchor's own push, set up
 * by setRecordSource with the stream address, video size and encoder. The accompaniment, the
 * recorded voice, the effects and the score go through the same mixer as the third-party
 * recorder. The native video push engine is not part of the project: this recorder keeps the
 * push source, starts the mixer in the source's audio format and reports prepared when the mixer
 * has started for a source with an address, and an open error for one without; it encodes and sends no frame, so the
 * frame counts stay 0 and no push success is reported.
 */
public class FAStreamPusherManager extends FAThridStreamPusherManager {

    private static final String TAG = "FAStreamPusherManager";

    /** getRecordType() of this recorder. */
    public static final int RECORD_TYPE_STREAM = 0;

    /** onError what: setRecordSource was given no source or no stream address. */
    public static final int ERROR_OPEN_SOURCE = 1;

    private volatile RecordParamer recordSource;
    private volatile IRecorderStatusCallback.OnErrorListener sourceErrorListener;
    private volatile IRecorderStatusCallback.OnPushSuccessListener pushSuccessListener;

    public FAStreamPusherManager(Context context) {
        super(context);
    }

    @Override
    public int getRecordType() {
        return RECORD_TYPE_STREAM;
    }

    /** The push type of the current source (RecordParamer.PushType_*), RTMP before any source. */
    @Override
    public int getPushType() {
        RecordParamer source = this.recordSource;
        return source != null ? source.pushType : RecordParamer.PushType_RTMP;
    }

    @Override
    public void setRecordSource(RecordParamer param) {
        if (param == null || TextUtils.isEmpty(param.path)) {
            this.recordSource = null;
            IRecorderStatusCallback.OnErrorListener l = this.sourceErrorListener;
            if (l != null) {
                l.onError(this, ERROR_OPEN_SOURCE, 0);
            }
            return;
        }
        this.recordSource = param;
        // Starts the mixer in the source's audio format; the prepared listener hears of it when
        // the mixer reports its prepared event.
        setRecordByZego(param.sample_rate, param.channels, 0, param.useOpenslRecorder ? 1 : 0);
    }

    /**
     * The app state the push goes through, as the room reports it: 0 foreground, 1 network back,
     * 2 network lost, 3 background, 4 idle, 5 active, 6 phone call started, 7 phone call ended.
     * Without the push engine (see the class comment) the report goes to the log.
     */
    public void reportLifeCycle(int event) {
        Log.i(TAG, "reportLifeCycle " + event);
    }

    @Override
    public void stopRecord() {
        this.recordSource = null;
        super.stopRecord();
    }

    @Override
    public void release() {
        this.recordSource = null;
        super.release();
    }

    @Override
    public void setOnErrorListener(IRecorderStatusCallback.OnErrorListener listener) {
        this.sourceErrorListener = listener;
        super.setOnErrorListener(listener);
    }

    /** Kept for the push engine; see the class comment for why it is never called. */
    @Override
    public void setOnPushSuccessListener(IRecorderStatusCallback.OnPushSuccessListener listener) {
        this.pushSuccessListener = listener;
    }
}
