package com.zaltatro.dorvatia.modul.doublestream.scan;

import android.app.Activity;

import com.zaltatro.common.player.fxplayer.RecordParamer;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.BeginLiveEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;

/**
 * The second stream's push in the double-stream studio: pushes through the host's stream pusher
 * (record type 0) to the begin-live answer's first rtmp address, in its size, fps and bitrate.
 */
public class StreamController extends LiveViewerBaseDelegate {

    private IFAStreamPusherManager pusher;
    private boolean streaming;
    private boolean pushing;
    private boolean paused;

    public StreamController(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }

    /** Whether the studio is in streaming mode (else in beauty setup). */
    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public void start() {
        this.pusher = getPusherManager(0);
        if (this.pusher == null) {
            return;
        }
        BeginLiveEntity beginLive = MobileLiveStaticCache.getBeginLive();
        RecordParamer param = null;
        if (beginLive != null) {
            param = new RecordParamer(beginLive.width, beginLive.height, RecordParamer.FORMAT_TYPE_FLV);
            if (beginLive.rtmp != null && !beginLive.rtmp.isEmpty()) {
                param.path = beginLive.rtmp.get(0);
            }
            if (beginLive.fps > 0) {
                param.v_fps = beginLive.fps;
            }
            param.v_bit_rate = beginLive.bitrate;
        }
        // No begin-live yet: the pusher reports the missing source to its error listener.
        this.pusher.setRecordSource(param);
        this.pushing = param != null;
        this.paused = false;
    }

    public void stop() {
        if (this.pusher != null) {
            this.pusher.stopRecord();
        }
        this.pushing = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    /** Whether a push was paused (pausePushing) and can go on. */
    public boolean canResume() {
        return paused;
    }

    public void pausePushing() {
        stop();
        this.paused = true;
    }

    public void resumePushing() {
        start();
    }

    /** Pushes again from the start, to the current address. */
    public void reconnect() {
        stop();
        start();
    }

    /** Stops the push and leaves streaming mode. */
    public void stopAll() {
        stop();
        this.paused = false;
        this.streaming = false;
    }

    /** Frees the pusher; start takes it again. */
    public void release() {
        if (this.pusher != null) {
            this.pusher.release();
            this.pusher = null;
        }
        this.pushing = false;
    }
}
