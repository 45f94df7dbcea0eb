package com.zaltatro.dorvatia.modul.liverecord;

import android.os.SystemClock;

import com.zaltatro.common.player.fxplayer.RecordParamer;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.BeginLiveEntity;

/**
 * Watches one push session of the star's live stream (camera push in RecordVideoDelegate, screen
 * push in MobileGameService): when it was prepared, started and stopped, the errors since the
 * last success, the info and data callbacks of the pusher. It also hands the pusher its stall
 * thresholds, connect timeout and live type, and decides whether a failed push is retried.
 */
public class LiveRecordManager {

    private static final String TAG = "LiveRecordManager";

    /** A paused push that stays paused this long is not resumed. */
    public static final long SUSPEND_TIMEOUT_MS = 3 * 60 * 1000;
    /** The pusher reports an audio send stall when no audio packet went out for this long. */
    public static final int AUDIO_SEND_STALL_THRESHOLD_MS = 2000;
    /** The pusher reports a video send stall when no video packet went out for this long. */
    public static final int VIDEO_SEND_STALL_THRESHOLD_MS = 2000;
    /** Time the pusher may take to connect to the upload server. */
    public static final int SERVER_CONNECT_TIMEOUT_MS = 10 * 1000;
    /** Errors in a row, with no success between them, after which a push is no longer retried. */
    public static final int MAX_CONSECUTIVE_ERRORS = 10;

    private static volatile LiveRecordManager instance;

    private int liveType;
    private int roomId;
    private int sid;
    private String streamName;
    private String liveServer;
    private String streamId;

    private int screenWidth;
    private int screenHeight;
    private int screenFps;

    private long prepareTime;
    private long readyTime;
    private long successTime;
    private boolean pushing;
    private int consecutiveErrors;
    private int totalErrors;
    private int lastErrorWhat;
    private int lastErrorExtra;
    private int infoCount;
    private int lastInfoWhat;
    private long dataBytes;

    public static void init() {
        getInstance().reset();
    }

    public static LiveRecordManager getInstance() {
        if (instance == null) {
            synchronized (LiveRecordManager.class) {
                if (instance == null) {
                    instance = new LiveRecordManager();
                }
            }
        }
        return instance;
    }

    private LiveRecordManager() {
    }

    private synchronized void reset() {
        roomId = 0;
        sid = 0;
        streamName = null;
        liveServer = null;
        streamId = null;
        resetSession();
    }

    private void resetSession() {
        prepareTime = 0;
        readyTime = 0;
        successTime = 0;
        pushing = false;
        consecutiveErrors = 0;
        totalErrors = 0;
        lastErrorWhat = 0;
        lastErrorExtra = 0;
        infoCount = 0;
        lastInfoWhat = 0;
        dataBytes = 0;
    }

    /** Live type given to the pusher with the next record params, e.g. 2 for the virtual star live. */
    public synchronized void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public synchronized int getLiveType() {
        return liveType;
    }

    /** A begin of the camera push; resumed tells whether the recorder was active at that moment. */
    public synchronized void prepareBeginLive(BeginLiveEntity entity, boolean resumed) {
        prepareBeginLiveWithRoom(entity, resumed, entity.roomId);
    }

    /** As prepareBeginLive, with the room taken from the caller instead of the entity. */
    public synchronized void prepareBeginLiveWithRoom(BeginLiveEntity entity, boolean resumed, int roomId) {
        this.roomId = roomId;
        this.sid = entity.sid;
        this.streamName = entity.streamName;
        AppLog.debug(TAG, "prepareBeginLive room=" + roomId + ", sid=" + sid + ", resumed=" + resumed);
    }

    /** A push started from the begin entity itself. */
    public synchronized void startPushLive(BeginLiveEntity entity) {
        this.sid = entity.sid;
        this.streamName = entity.streamName;
        startSession();
    }

    /** A push started from saved stream params. */
    public synchronized void prepareStream() {
        startSession();
    }

    private void startSession() {
        // Errors count across retries of one push, so they are kept when a retry starts a new
        // session; only a success or a normal stop clears them.
        prepareTime = SystemClock.elapsedRealtime();
        readyTime = 0;
        successTime = 0;
        pushing = true;
    }

    /** The screen capture size and rate of a screen push. */
    public synchronized void setScreenRecordParams(int width, int height, int fps) {
        screenWidth = width;
        screenHeight = height;
        screenFps = fps;
        AppLog.debug(TAG, "screen record " + width + "x" + height + "@" + fps);
    }

    /**
     * Gives the params this monitor's settings (live type, room, connect timeout) and remembers
     * where the push goes.
     */
    public synchronized void attachRecordParams(String liveServer, RecordParamer params, String streamId) {
        this.liveServer = liveServer;
        this.streamId = streamId;
        if (params != null) {
            params.liveType = liveType;
            params.roomId = roomId;
            params.serverConnectTimeOut = SERVER_CONNECT_TIMEOUT_MS;
        }
        if (!pushing) {
            startSession();
        }
    }

    /** The pusher is prepared and starts recording. */
    public synchronized void onPusherReady() {
        readyTime = SystemClock.elapsedRealtime();
        AppLog.debug(TAG, "pusher ready after " + elapsedSince(prepareTime) + "ms");
    }

    /** The first packets went out: the push succeeded. */
    public synchronized void onPushStart() {
        successTime = SystemClock.elapsedRealtime();
        consecutiveErrors = 0;
        AppLog.debug(TAG, "push success after " + elapsedSince(prepareTime) + "ms, stream=" + streamId
                + ", server=" + liveServer);
    }

    public synchronized void onPlayerError(int what, int extra) {
        consecutiveErrors++;
        totalErrors++;
        lastErrorWhat = what;
        lastErrorExtra = extra;
        pushing = false;
        AppLog.debug(TAG, "push error what=" + what + ", extra=" + extra + ", errors in a row=" + consecutiveErrors);
    }

    /** A failed push is retried until MAX_CONSECUTIVE_ERRORS errors came with no success between. */
    public synchronized boolean shouldRetry() {
        return consecutiveErrors < MAX_CONSECUTIVE_ERRORS;
    }

    public synchronized void onPlayerInfo(int what, int extra) {
        infoCount++;
        lastInfoWhat = what;
    }

    public synchronized void onPlayerData(int what, int extra, byte[] data) {
        if (data != null) {
            dataBytes += data.length;
        }
    }

    /** The push was stopped on purpose (pause, end of live), not by an error. */
    public synchronized void onStopNormal() {
        AppLog.debug(TAG, "push stopped, pushed " + (successTime > 0 ? elapsedSince(successTime) : 0)
                + "ms, errors=" + totalErrors + ", last error=" + lastErrorWhat + "/" + lastErrorExtra
                + ", infos=" + infoCount + " (last " + lastInfoWhat + "), data bytes=" + dataBytes
                + (screenWidth > 0 ? ", screen " + screenWidth + "x" + screenHeight + "@" + screenFps : ""));
        resetSession();
    }

    public long getSuspendTimeout() {
        return SUSPEND_TIMEOUT_MS;
    }

    public int getAudioStallThreshold() {
        return AUDIO_SEND_STALL_THRESHOLD_MS;
    }

    public int getVideoStallThreshold() {
        return VIDEO_SEND_STALL_THRESHOLD_MS;
    }

    private static long elapsedSince(long time) {
        return time > 0 ? SystemClock.elapsedRealtime() - time : 0;
    }
}
