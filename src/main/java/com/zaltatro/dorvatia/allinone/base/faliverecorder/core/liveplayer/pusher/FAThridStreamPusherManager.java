package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher;

import android.content.Context;

import com.zaltatro.common.player.fxplayer.RecordParamer;
import com.zaltatro.common.player.fxplayer.pusher.ThridPusher;

/**
 * The third-party (zego) recorder behind IFAStreamPusherManager: the zego SDK pushes the stream,
 * this recorder feeds it the recorded audio (setRecordByZego, writeZegoRecordData) and plays the
 * accompaniment, scores the singing and applies the audio effects through ThridPusherManager.
 * Pusher callbacks reach the OnFxPusherListener and the info, data and error listeners, each
 * with this recorder as the source; its prepared event reaches the prepared listener.
 */
public class FAThridStreamPusherManager extends ThridPusherManager implements IFAStreamPusherManager {

    /** getRecordType() of this recorder. */
    public static final int RECORD_TYPE_THIRD = 1;

    /** Pusher event: the mix has started, the recorder is prepared (the fxplayer pushers' code). */
    public static final int EVENT_PREPARED = 2;

    private volatile ThridPusher.OnFxPusherListener pusherListener;
    private volatile IRecorderStatusCallback.OnPreparedListener preparedListener;
    private volatile IRecorderStatusCallback.OnInfoListener infoListener;
    private volatile IRecorderStatusCallback.OnDataListener dataListener;
    private volatile IRecorderStatusCallback.OnErrorListener errorListener;

    public FAThridStreamPusherManager(Context context) {
        super(context, true);
        super.setOnPusherListener(new ThridPusher.OnFxPusherListener() {
            @Override
            public void onData(ThridPusher pusher, int who, int arg1, byte[] buffer) {
                IRecorderStatusCallback.OnDataListener l = dataListener;
                if (l != null) {
                    l.onData(FAThridStreamPusherManager.this, who, arg1, buffer);
                }
                ThridPusher.OnFxPusherListener outer = pusherListener;
                if (outer != null) {
                    outer.onData(pusher, who, arg1, buffer);
                }
            }

            @Override
            public void onError(ThridPusher pusher, int who, int arg1) {
                IRecorderStatusCallback.OnErrorListener l = errorListener;
                if (l != null) {
                    l.onError(FAThridStreamPusherManager.this, who, arg1);
                }
                ThridPusher.OnFxPusherListener outer = pusherListener;
                if (outer != null) {
                    outer.onError(pusher, who, arg1);
                }
            }

            @Override
            public void onEvent(ThridPusher pusher, int who, int arg1) {
                IRecorderStatusCallback.OnPreparedListener prepared = preparedListener;
                if (who == EVENT_PREPARED && prepared != null) {
                    prepared.onPrepared(FAThridStreamPusherManager.this);
                }
                ThridPusher.OnFxPusherListener outer = pusherListener;
                if (outer != null) {
                    outer.onEvent(pusher, who, arg1);
                }
            }

            @Override
            public void onInfo(ThridPusher pusher, int what, int extra) {
                IRecorderStatusCallback.OnInfoListener l = infoListener;
                if (l != null) {
                    l.onInfo(FAThridStreamPusherManager.this, what, extra);
                }
                ThridPusher.OnFxPusherListener outer = pusherListener;
                if (outer != null) {
                    outer.onInfo(pusher, what, extra);
                }
            }
        });
    }

    @Override
    public int getRecordType() {
        return RECORD_TYPE_THIRD;
    }

    /** The stream goes out through the third-party SDK, so the push type is the record type. */
    @Override
    public int getPushType() {
        return getRecordType();
    }

    /**
     * The zego recorder takes its parameters from setRecordByZego; a stream-pusher source (video
     * size, encoder, output path) has nothing to configure here.
     */
    @Override
    public void setRecordSource(RecordParamer param) {
        // Nothing to configure: see the method comment.
    }

    @Override
    public byte[] writeZegoRecordDataWithPts(byte[] data, int size, int sampleRate, int channels, int playState, int startTime) {
        return writeZegoRecordData(data, size, sampleRate, channels, playState, startTime);
    }

    /** SEI data rides on the stream the third-party SDK pushes; this recorder encodes no video. */
    @Override
    public void writeSeiData(byte[] data, int length, long pts) {
        // Nothing to write: see the method comment.
    }

    /** This recorder encodes and sends no frames itself (the SDK does), so both counts are 0. */
    @Override
    public int[] getEncodeAndSendFrameCount() {
        return new int[2];
    }

    /** The accompaniment state is sent to the stream as a song play status event. */
    @Override
    public void notifyState(int state) {
        notifyPlayAccompany(state);
    }

    @Override
    public void setOnPreparedListener(IRecorderStatusCallback.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    /** The third-party SDK reports its own push state; this recorder never learns of it. */
    @Override
    public void setOnPushSuccessListener(IRecorderStatusCallback.OnPushSuccessListener listener) {
        // Never reported: see the method comment.
    }

    @Override
    public void setOnInfoListener(IRecorderStatusCallback.OnInfoListener listener) {
        this.infoListener = listener;
    }

    @Override
    public void setOnDataListener(IRecorderStatusCallback.OnDataListener listener) {
        this.dataListener = listener;
    }

    @Override
    public void setOnErrorListener(IRecorderStatusCallback.OnErrorListener listener) {
        this.errorListener = listener;
    }

    /** Pusher callbacks go to this listener as well as to the info, data and error listeners. */
    @Override
    public void setOnPusherListener(ThridPusher.OnFxPusherListener listener) {
        this.pusherListener = listener;
    }

    /** Whether the singing judge finds the user really singing. */
    @Override
    public boolean judgeTrueSing() {
        return getTureSingJudge() > 0;
    }

    @Override
    public void effect_openViperEffect(int presetId) {
        openViperEffect(presetId);
    }

    @Override
    public void effect_setVocalType(int vocalType) {
        setVocalType(vocalType);
    }
}
