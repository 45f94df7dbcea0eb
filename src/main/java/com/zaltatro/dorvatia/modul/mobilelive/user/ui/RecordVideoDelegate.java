/*
 * Drives one live push session for a mobile broadcaster: it turns begin-live data into recorder
 * parameters, hands them to a stream pusher and follows the session through prepare, push success,
 * error, suspend and stop. Begin requests arrive through beginLive or startLiveFromEntity, and
 * while the recorder is inactive they are parked and later replayed by activateRecorder. Pusher
 * callbacks feed handlePusherError, which stops the push and posts a retry, stop or other message
 * to the host. Two runnables on a main-looper handler sample cumulative frame counts, one every
 * minute for APM reports and one every second for frame-rate quality messages. The flags pushing,
 * stopped, paused and suspendTime are shared by all these paths, and stopped, once set by
 * markStopped2, makes every later start return early. YUV frames posted on the event bus are
 * converted off the main thread into screen-sized bitmaps and posted again.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.player.EncodeConfig;
import com.zaltatro.common.player.fxplayer.RecordParamer;
import com.zaltatro.common.player.fxplayer.hardware.ROIHelper;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.FAStreamPusherManager;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IRecorderStatusCallback;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.video.YuvFrame;
import com.zaltatro.dorvatia.allinone.watch.capture.entity.CaptureEntity;
import com.zaltatro.dorvatia.allinone.watch.capture.event.GiftController;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.BeginLiveEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.UserHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.common.utils.NavigationBarUtils;
import com.zaltatro.dorvatia.modul.doublestream.scan.DoubleStreamDelegate;
import com.zaltatro.dorvatia.modul.liverecord.LiveRecordManager;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.SingCheckManager;
import com.zaltatro.dorvatia.modul.starlive.StarOpenLiveReporter;
import com.zaltatro.dorvatia.report.MicReportManager;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class RecordVideoDelegate extends LiveViewerBaseDelegate implements IndexCallback {
    /**
     * Holds the codec value of the last start; it is sent as ad_ind in the APM records and as the
     * codec field and a BI argument in reportPushEvent.
     */
    private int adIndex;
    /**
     * Fetched from slot 0 of getPusherManager by bindPusher on every start, so it is null until
     * the first start and may be a different object after each restart.
     */
    private FAStreamPusherManager pusher = null;
    /**
     * Set true at the start of either start path, even when no pusher could be bound, and cleared
     * only by stopPushing; both sampling runnables, error handling and suspendPush check it.
     */
    private boolean pushing = false;
    private long suspendTime = 0;//每次暂停时间，如果第一次时为0；
    /**
     * Set only by markStopped2 and never cleared in this class, so afterwards start and resume
     * paths return early and pusher errors only tear the push down.
     */
    private boolean stopped = false;
    /**
     * Becomes true on the first prepare; onPusherPrepared reads the old value first, so the
     * prepare message can tell a first push from a re-push.
     */
    private boolean everPushed = false;
    /**
     * Default encoder settings from EncodeConfig. They fill codec, fps, bitrate and size when the
     * server values are zero or missing, and bindPusher rebuilds them on every start.
     */
    private EncodeConfig.EncodeParams captureParams;
    private RecordParamer recordParams;
    /**
     * -100 marks that no volume has been set yet; once set, the value is applied again on each
     * prepare, because a newly bound pusher starts without it.
     */
    private float recordVolume = -100;
    /**
     * Screen size captured once in the constructor; converted snapshots are scaled to it.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Position in RETRY_DELAYS; it stays in 0..3 because it is taken modulo the array length, and
     * a successful prepare sets it back to 0.
     */
    private int retryIndex = 0;
    /**
     * Wall-clock time of the last prepare, 0 before any. stopPushing uses it to choose between the
     * 3002 and 3003 failure codes.
     */
    private long lastSuccessTime = 0;
    private Dialog dialog;
    private TextView statusView;

    /**
     * True while a begin request waits for activateRecorder; the parked data is in
     * pendingStreamParams or in pendingEntity, depending on fromEntityBegin.
     */
    private boolean pendingBegin;

    /**
     * Holds beginLive's arguments in exactly the order startPushWithParams takes them, so a begin
     * made while the recorder is inactive can be replayed unchanged.
     */
    public class StreamParams {
        public String streamUrl;
        public String sessionId;
        public String roomId;
        public String token;
        public String streamName;
        public String extraData;
        public String streamId;
        public int codec;
        public int fps;
        public int bitrate;
        public int width;
        public int height;

        public StreamParams(
                String streamUrl, String sessionId, String roomId, String token, String streamName,
                String extraData, String streamId, int codec, int fps, int bitrate, int width, int height
        ) {
            this.streamUrl = streamUrl;
            this.sessionId = sessionId;
            this.roomId = roomId;
            this.token = token;
            this.streamName = streamName;
            this.extraData = extraData;
            this.streamId = streamId;
            this.codec = codec;
            this.fps = fps;
            this.bitrate = bitrate;
            this.width = width;
            this.height = height;
        }
    }
    private StreamParams pendingStreamParams;
    private BeginLiveEntity pendingEntity;
    /**
     * True when the last begin came through startLiveFromEntity. It selects which pending data
     * activateRecorder replays, gives liveType 321 in the BI report and decides whether the push
     * flag in LiveRoomFlagHolder is updated.
     */
    private boolean fromEntityBegin;

    /**
     * Set by reportPrepared on push success and cleared at the end of stopPushing. When an error
     * stop finds it still false, a prepare failure record is emitted.
     */
    private volatile boolean prepared = false;
    /**
     * Set on pusher error 22 and reported as hwError in the BI event; nothing in this class clears
     * it.
     */
    private boolean hwError;
    private int clientType;

    /**
     * Retry delays in milliseconds, used in turn by handlePusherError: the first error after a
     * prepare retries at once, the next ones after 1 s, 3 s and 5 s, and then the cycle starts
     * again at 0.
     */
    private static final int[] RETRY_DELAYS = new int[]{
            0, 1000, 3000, 5000
    };
    private AsyncTask<YuvFrame, Void, Bitmap> yuvTask;
    /**
     * -1 means undecided. On the first start it becomes 1 if doubleStreamDelegate reports the main
     * stream and 0 otherwise, and later starts keep that value.
     */
    private int useHwEncoder = -1;

    /**
     * Set by beginLive from the entity; both are attached as tags to every APM record and to the
     * BI event.
     */
    private int roomId;
    private int streamId;
    private DoubleStreamDelegate doubleStreamDelegate;
    private int deviceLevel;

    /**
     * Runs on the handler about once a minute while pushing. It turns the pusher's cumulative
     * encoded and sent counters into per-minute deltas and reports them as three APM loss-rate
     * records.
     */
    private Runnable frameCountTask = new Runnable() {
        @Override
        public void run() {
            // Each of these early returns ends the chain without posting again; a later start
            // posts it anew.
            if (isActivityUnavailable()) {
                return;
            }
            if (!pushing) {
                return;
            }
            if (pusher == null) {
                return;
            }
            int[] encodeAndSendFrameCount = pusher.getEncodeAndSendFrameCount();
            // With no counters, only the next run is posted; the baseline stays untouched, so the
            // next delta covers both minutes.
            if (encodeAndSendFrameCount == null) {
                if (handler != null) {
                    handler.postDelayed(this, 1 * 60 * 1000);
                }
                return;
            }
            // Example: the baseline is 1000 encoded and 990 sent, and the pusher now reports 2440
            // and 2420, so this minute gives 1440 encoded and 1430 sent frames. Missing elements
            // count as 0.
            int encodedFrames = encodeAndSendFrameCount.length > 0 ? encodeAndSendFrameCount[0] : 0;
            int pushedFrames = encodeAndSendFrameCount.length > 1 ? encodeAndSendFrameCount[1] : 0;
            int encodedFrameCount = encodedFrames - frameCounter.encodedFrames;
            int pushedFrameCount = pushedFrames - frameCounter.pushedFrames;
            // The new cumulative values become the baseline. Every start resets it to zero, so the
            // first delta is measured against zero.
            frameCounter.setCounts(encodedFrames, pushedFrames);
            AppLog.verboseFormat("RecordVideoDelegate", "编码帧数：%s, 推流帧数：%s",
                    new Object[]{encodedFrameCount, pushedFrameCount});
            // With a double-stream delegate, its own frame count goes out first as state_1 1;
            // states 2 and 3 below carry the encoded and sent deltas.
            if (doubleStreamDelegate != null) {
                ApmDataEnum.APM_STREAM_PUSH_LOSS_RATE.startRate(true);
                ApmDataEnum.APM_STREAM_PUSH_LOSS_RATE.addParams("state_1", "1");
                ApmDataEnum.APM_STREAM_PUSH_LOSS_RATE.addParams("frame", String.valueOf(doubleStreamDelegate.getFrameCount()));
                ApmDataEnum.APM_STREAM_PUSH_LOSS_RATE.addParams("streamid", String.valueOf(streamId));
                ApmDataEnum.APM_STREAM_PUSH_LOSS_RATE.addParams("room_id", String.valueOf(roomId));
                ApmDataEnum.APM_STREAM_PUSH_LOSS_RATE.end();
            }
            ApmDataEnum.APM_STREAM_PUSH_LOSS_RATE.startRate(true);
            ApmDataEnum.APM_STREAM_PUSH_LOSS_RATE.addParams("state_1", "2");
            ApmDataEnum.APM_STREAM_PUSH_LOSS_RATE.addParams("frame", String.valueOf(encodedFrameCount));
            ApmDataEnum.APM_STREAM_PUSH_LOSS_RATE.addParams("streamid", String.valueOf(streamId));
            ApmDataEnum.APM_STREAM_PUSH_LOSS_RATE.addParams("room_id", String.valueOf(roomId));
            ApmDataEnum.APM_STREAM_PUSH_LOSS_RATE.end();

            ApmDataEnum.APM_STREAM_PUSH_LOSS_RATE.startRate(true);
            ApmDataEnum.APM_STREAM_PUSH_LOSS_RATE.addParams("state_1", "3");
            ApmDataEnum.APM_STREAM_PUSH_LOSS_RATE.addParams("frame", String.valueOf(pushedFrameCount));
            ApmDataEnum.APM_STREAM_PUSH_LOSS_RATE.addParams("streamid", String.valueOf(streamId));
            ApmDataEnum.APM_STREAM_PUSH_LOSS_RATE.addParams("room_id", String.valueOf(roomId));
            ApmDataEnum.APM_STREAM_PUSH_LOSS_RATE.end();

            // Only this successful path refreshes the double-stream state before scheduling the
            // next minute.
            if (handler != null) {
                if (doubleStreamDelegate != null) {
                    doubleStreamDelegate.refreshState();
                }
                handler.postDelayed(this, 1 * 60 * 1000);
            }
        }
    };
    /**
     * Last cumulative counts seen by frameCountTask; created on the first start and reset to zero
     * on each later one.
     */
    private FrameCounter frameCounter;
    /**
     * Created on the first start with thresholds fixed at that moment; later starts only reset its
     * counts.
     */
    private FrameRateStats frameRateStats;
    /**
     * True only when the parameters asked for ROI and ROIHelper reports Huawei or Oppo support;
     * reported as state_1 in the prepare records.
     */
    private boolean useRoi = false;
    /**
     * Set by pauseLive and cleared by resumeLive and destroy. It blocks auto-resume in
     * markStarted, and together with a nonzero suspendTime it makes onPusherPrepared ignore a
     * prepare.
     */
    private boolean paused;

    /**
     * Sorts per-second frame rates into three quality levels and counts the two lower levels in a
     * window that is cleared after 30 s without samples or after 16 counted samples.
     */
    public static class FrameRateStats {
        /** 最后一次采样的帧数 */
        public int lastFrameCount;
        /** 时间戳 */
        public long lastSampleTime;
        /** 不高于快速阈值的采样数 */
        public int fastCount;
        /** 高于快速阈值的采样数 */
        public int slowCount;
        /** 视频质量: 0 高于最大帧率; 1 不高于最大帧率且高于快速阈值; 2 不高于快速阈值 */
        public int quality;
        /**
         * Rates above maxFps give quality 0. Rates at or below fastThreshold give quality 2 and
         * count in fastCount. Rates in between give quality 1 and count in slowCount.
         */
        private final int maxFps;
        private final int fastThreshold;

        public FrameRateStats(int maxFps, int fastThreshold) {
            this.maxFps = maxFps;
            this.fastThreshold = fastThreshold;
        }

        /**
         * Stores the cumulative count, so the next sample's delta is the number of frames since
         * this one.
         */
        public void setEncodedFrames(int encodedFrames) {
            this.lastFrameCount = encodedFrames;
        }

        /**
         * Example with maxFps 24 and fastThreshold 10: a rate of 25 gives quality 0 and leaves the
         * counts and timestamp as they are, 18 gives quality 1 and raises slowCount, and 8 gives
         * quality 2 and raises fastCount.
         */
        public void recordFrameRate(int frameRate) {
            if (frameRate > maxFps) {
                quality = 0;
                return;
            }
            // The first sample has no earlier timestamp to compare with, so the window is kept as
            // it is.
            if (lastSampleTime == 0) {

            } else {
                // More than 30 s since the last counted sample, for example after a pause or a run
                // of quality-0 samples, clears the window so old samples are not mixed with new
                // ones.
                if (SystemClock.elapsedRealtime() - lastSampleTime > 30 * 1000) {
                   resetWindow();
                }
            }
            lastSampleTime = SystemClock.elapsedRealtime();
            if (frameRate <= fastThreshold) {
                quality = 2;
                fastCount ++;
            } else {
                quality = 1;
                slowCount ++;
            }
        }

        /**
         * Clears only the two window counters; lastFrameCount, lastSampleTime and quality stay as
         * they are.
         */
        public void resetWindow() {
            fastCount = 0;
            slowCount = 0;
        }

        /**
         * Used when a push restarts. It clears the frame baseline and the window but keeps
         * lastSampleTime and quality, so the 30 s gap check may clear the window once more on the
         * next sample.
         */
        public void reset() {
            lastFrameCount = 0;
            slowCount = 0;
            fastCount = 0;
        }
    }

    /**
     * Runs on the handler about once a second while pushing. It turns the second element of the
     * pusher's cumulative counters into a per-second rate, classifies it and tells the host the
     * current quality.
     */
    private Runnable frameRateTask = new Runnable() {
        @Override
        public void run() {
            if (isActivityUnavailable()) {
                return;
            }
            if (!pushing) {
                return;
            }
            if (pusher == null) {
                return;
            }
            int[] encodeAndSendFrameCount = pusher.getEncodeAndSendFrameCount();
            // When the counters are missing or too short, the task only posts itself for the next
            // second, and the baseline stays as it is.
            if(encodeAndSendFrameCount == null || encodeAndSendFrameCount.length < 2) {
                if (handler != null) {
                    handler.postDelayed(this, 1 * 1000);
                }
                return;
            }
            // Example: the previous cumulative value was 1476 and the pusher now reports 1500, so
            // the rate is 24 frames for this second. Right after a start the baseline is 0, so the
            // first sample covers every frame sent so far.
            int encodeCount = encodeAndSendFrameCount[1] - frameRateStats.lastFrameCount;
            frameRateStats.setEncodedFrames(encodeAndSendFrameCount[1]);
            frameRateStats.recordFrameRate(encodeCount);
            AppLog.debug("RecordVideoDelegate", "实时帧率: " + encodeCount);
            if (handler != null) {
                handler.postDelayed(this, 1 * 1000);
            }
            // Quality 1 or 2 sends message 47 with the quality and the rate as its two arguments;
            // quality 0 sends message 48 with no arguments.
            if (frameRateStats.quality > 0) {
                sendMessage(Delegate.createMessageWithArgs(47, frameRateStats.quality, encodeCount));
            } else {
                sendMessage(Delegate.createMessage(48));
            }
            // After 16 counted samples the window is cleared. Samples above maxFps are not
            // counted, so a window can span more than 16 seconds.
            if (frameRateStats.fastCount + frameRateStats.slowCount >= 4 * 4) {
                int avgSlowCount = frameRateStats.slowCount;
                frameRateStats.resetWindow();
            }
        }
    };

    /**
     * The encoder defaults depend on whether clientType is 1. The screen size is read once here
     * and used only to scale snapshots.
     */
    public RecordVideoDelegate(Activity host, DoubleStreamDelegate doubleStreamDelegate, LiveViewerHelper liveViewerHelper, int clientType) {
        super(host, liveViewerHelper);
        this.clientType = clientType;
        this.doubleStreamDelegate = doubleStreamDelegate;
        captureParams = EncodeConfig.buildEncodeParams(ApplicationController.getAppContext(), false, clientType == 1);
        screenWidth = DisplayUtils.getScreenWidth((Context) host);
        screenHeight = DisplayUtils.getScreenHeight(host);
    }

    @Override
    public void bindView(View host) {
        super.bindView(host);
    }

    /**
     * Called on push success. It marks the session prepared, notifies LiveRecordManager, writes a
     * successful prepare APM record and sends a successful BI push event.
     */
    private void reportPrepared(IFAStreamPusherManager pusher) {
        LiveRecordManager.getInstance().onPushStart();
        prepared = true;
        int width = captureParams.width;
        // Example: width 720 at 15 fps gives 720 and at any other rate 721; width 540 gives 541
        // when the mic is locked and 540 otherwise; any other width, such as 360, is used as it
        // is.
        int prepareLevel = width == 720 ?
                (captureParams.frameRate == 15 ? 720 : 721)
                : width == 540 ? (MobileLiveStaticCache.isMicLocked() ? 541 : 540) : width;
        ApmDataEnum.APM_PLAYER_PREPARE_MOBILE_LIVE_RATE.startRate(true);
        ApmDataEnum.APM_PLAYER_PREPARE_MOBILE_LIVE_RATE.addParams("streamid", String.valueOf(streamId));
        ApmDataEnum.APM_PLAYER_PREPARE_MOBILE_LIVE_RATE.addParams("room_id", String.valueOf(roomId));
        ApmDataEnum.APM_PLAYER_PREPARE_MOBILE_LIVE_RATE.addParams("ad_ind", String.valueOf(adIndex));
        ApmDataEnum.APM_PLAYER_PREPARE_MOBILE_LIVE_RATE.addParams("state_1", String.valueOf(useRoi));
        ApmDataEnum.APM_PLAYER_PREPARE_MOBILE_LIVE_RATE.addParams("para1", String.valueOf(prepareLevel));
        ApmDataEnum.APM_PLAYER_PREPARE_MOBILE_LIVE_RATE.addParams("para2", String.valueOf(captureParams.mode));
        // The push type is read from the bound pusher field, not from the callback argument.
        if (this.pusher != null) {
            ApmDataEnum.APM_PLAYER_PREPARE_MOBILE_LIVE_RATE.addParams("state_2", String.valueOf(this.pusher.getPushType()));
        }
        ApmDataEnum.APM_PLAYER_PREPARE_MOBILE_LIVE_RATE.end();
        reportPushEvent(true, 0, 0);
    }

    /**
     * Event-bus handler for headset changes: connected maps to mode 1, disconnected to 0. Before a
     * pusher is bound the event is dropped, and bindPusher reads the current state itself.
     */
    public void onEventMainThread(UserHelper.HeadsetEvent event) {
        if (event != null) {
            AppLog.debug("RecordVideoDelegate", event.connected ? "连接上耳机了" : "没有连接耳机");
            if (pusher != null) {
                pusher.setHeadsetMode(event.connected ? 1 : 0);
            }
        }
    }

    private IRecorderStatusCallback.OnPreparedListener preparedListener = new IRecorderStatusCallback.OnPreparedListener() {
        @Override
        public void onPrepared(IFAStreamPusherManager mp) {
            onPusherPrepared(mp);

        }
    };

    /**
     * Prepare callback. It records the success time, restarts the retry cycle, applies the saved
     * volume again, opens the push-fail APM record and sends message 202 to the host.
     */
    private void onPusherPrepared(IFAStreamPusherManager mp) {
        // A prepare that arrives while suspended and paused is ignored entirely, so everPushed,
        // the retry index and the message stay unchanged.
        if (suspendTime > 0 && paused) {
            return;
        }
        LiveRecordManager.getInstance().onPusherReady();
        // The old value is read before everPushed is set, so the first prepare sends 0 as the
        // first argument of message 202 and every later one sends 1.
        boolean microphoneTool = everPushed;
        everPushed = true;
        lastSuccessTime = System.currentTimeMillis();
        // With the index back to 0, the next error after a good prepare retries with no delay.
        retryIndex = 0;
        if (pusher != null && recordVolume != -100) {
            pusher.setRecordVolume(recordVolume);
        }
        //主动上报1：记录开始推流时间
        ApmDataEnum.APM_STREAM_PUSH_FAIL_RATE.startRate(true);
        ApmDataEnum.APM_STREAM_PUSH_FAIL_RATE.addParams("streamid", String.valueOf(streamId));
        ApmDataEnum.APM_STREAM_PUSH_FAIL_RATE.addParams("room_id", String.valueOf(roomId));
        ApmDataEnum.APM_STREAM_PUSH_FAIL_RATE.addParams("ad_ind", String.valueOf(adIndex));
        sendMessage(createMessageWithArgs(202, microphoneTool ? 1 : 0, 0));
    }

    /**
     * The push flag is cleared after handling for sessions started from an entity; stopPushing
     * clears it on that path as well.
     */
    private IRecorderStatusCallback.OnErrorListener errorListener = new IRecorderStatusCallback.OnErrorListener() {
        @Override
        public void onError(IFAStreamPusherManager mp, int what, int extra) {
            handlePusherError(what, extra);
            if (fromEntityBegin) {
                LiveRoomFlagHolder.setPushFlag(false);
            }
        }
    };

    /**
     * Example for an error other than 9 or 22 while pushing: stopPushing(true) reports the
     * failure; if LiveRecordManager allows a retry, message 201 carries the delay from
     * RETRY_DELAYS, and if not, message 203 ends the session.
     */
    private void handlePusherError(int what, int extra) {
        // This runs before any early return, so even an error that arrives after a stop still
        // marks the hardware encoder as failed.
        if (what == 22) {
            hwError = true;
            EncodeConfig.setHardwareEncodeDisabled(true);
        }
        LiveRecordManager.getInstance().onPlayerError(what, extra);
        // After markStopped2 an error only tears the push down; no retry or stop message is sent.
        if (stopped) {
            stopPush();
            return;
        }
        // An error while not pushing, for example after a suspend, gets only the bookkeeping
        // above.
        if (!pushing) {

            return;
        }
        // Stopping with the error flag emits the failure APM and BI records before the next step
        // is chosen.
        stopPushing(true, what, extra);
        // Error 9 gets its own message 204 and skips the retry check.
        if (what == 9) {
            sendMessage(createMessage(204));
        } else {
            if (!LiveRecordManager.getInstance().shouldRetry()) {
                AppLog.debug("dev", "RecordVideoDelegate: onPlayerError: 停止推流");
                sendMessage(createMessage(203));
                return;
            }
            // Example: retryIndex 2 gives a delay of 3000 ms and moves the index to 3; the next
            // error gives 5000 ms and wraps the index to 0.
            int delay = RETRY_DELAYS[retryIndex % RETRY_DELAYS.length];
            retryIndex = (retryIndex + 1) % RETRY_DELAYS.length;
            AppLog.debug("dev", "RecordVideoDelegate: onPlayerError: delay=" + delay);
            sendMessage(createMessageWithArgs(201, delay, 0));
        }
    }

    private IRecorderStatusCallback.OnInfoListener infoListener = new IRecorderStatusCallback.OnInfoListener() {
        @Override
        public void onInfo(IFAStreamPusherManager mp, int what, int extra) {
            LiveRecordManager.getInstance().onPlayerInfo(what, extra);
        }
    };
    /**
     * Passes every data callback to LiveRecordManager; for what 2 it also unpacks the audio format
     * from extra and feeds it to SingCheckManager.
     */
    private IRecorderStatusCallback.OnDataListener dataListener = new IRecorderStatusCallback.OnDataListener() {
        @Override
        public void onData(IFAStreamPusherManager mp, int what, int extra, byte[] data) {
            LiveRecordManager.getInstance().onPlayerData(what, extra, data);
            if (what == 2) {
                // Upper 16 bits hold the sample rate and lower 16 the channel configuration:
                // 0xAC440002 gives 44100 and 2. The unsigned shift keeps the rate positive even
                // though that int is negative.
                int sampleRate = (extra & 0xFFFF0000) >>> 16;
                int channelConf = extra & 0xFFFF;
                SingCheckManager.INSTANCE.feedAudioChannel(sampleRate, channelConf, what, extra, data);
            }
        }
    };
    /**
     * Success callback. It is ignored when no pusher is bound or after markStopped2; otherwise it
     * sets the push flag for entity sessions, reports prepared and tells two reporters the push
     * state.
     */
    private IRecorderStatusCallback.OnPushSuccessListener pushSuccessListener = new IRecorderStatusCallback.OnPushSuccessListener() {
        @Override
        public void onPushSuccess(IFAStreamPusherManager p) {
            if (pusher == null) {
                return;
            }
            if (stopped) {
                return;
            }
            AppLog.debug("success push stream");
            if (fromEntityBegin) {
                LiveRoomFlagHolder.setPushFlag(true);
                sendMessage(Delegate.createMessage(12209));
            }
            reportPrepared(p);
            StarOpenLiveReporter.getInstance().reportSuccess();
            MicReportManager.getInstance().reportState(1);
        }
    };

    /**
     * Auto-resumes when the host starts again, but only if no push is running, the user has not
     * paused, and neither an art PK nor a connect-mic session is active.
     */
    @Override
    public void markStarted() {
        super.markStarted();
        if (!pushing && !paused && !MobileLiveStaticCache.hasArtPk() &&
                !MobileLiveStaticCache.isConnectMicOpen()
        ) {
            resumePushIfNeeded();
        }
    }

    /**
     * Acts only after a suspend. The push is not restarted here: either the host gets message 33
     * because the pause lasted at least the configured timeout, or the push is stopped and message
     * 200 is sent.
     */
    public void resumePushIfNeeded() {
        if (stopped) {
            return;
        }

        if (suspendTime > 0) {
            long resumeInterval = System.currentTimeMillis() - suspendTime;
            long suspendTimeout = LiveRecordManager.getInstance().getSuspendTimeout();
            // Example: with a 60 000 ms timeout, a pause of 45 000 ms takes the else branch, and
            // one of 70 000 ms sends message 33.
            if (resumeInterval >= suspendTimeout) { // 暂停时长超过配置的超时时间
                sendMessage(createMessage(33));
            } else {
                stopPush();
                sendMessage(createMessage(200));
            }
        }
    }

    @Override
    public void markStopped() {
        super.markStopped();
    }

    /**
     * Teardown: it clears the pause, cancels the latest snapshot conversion, closes the dialog and
     * removes the pending runnable if there is one. It does not stop the push itself.
     */
    @Override
    public void destroy() {
        super.destroy();
        paused = false;
        if (yuvTask != null) {
            yuvTask.cancel(true);
        }
        dismissDialog();
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }
    }

    /**
     * Records the suspend time before stopping, so resumePushIfNeeded can measure the pause.
     * Nothing happens when no push is running.
     */
    public void suspendPush() {
        if (pushing) {
            suspendTime = System.currentTimeMillis();
            stopPush();
            StatisticsEvents.onEvent(getContext2(), "fx_live_push_stream_suspend", MobileLiveStaticCache.isMicLocked() ? "1" : "0", fromEntityBegin ? "1" : "0");
        }

    }

    /**
     * paused is set after the suspend, so markStarted and onPusherPrepared treat the session as
     * user-paused from then on.
     */
    public void pauseLive() {
        suspendPush();
        paused = true;
    }

    /**
     * The resume attempt runs while paused is still true; the flag is cleared only afterwards.
     */
    public void resumeLive() {
        if (!pushing) {
            resumePushIfNeeded();
        }
        paused = false;
    }

    /**
     * Binds pusher slot 0, registers the five callbacks, rebuilds the encoder defaults and applies
     * the current headset state. Both start paths call it before building parameters.
     */
    private void bindPusher() {
        pusher = (FAStreamPusherManager) getPusherManager(0);
        if (pusher != null) {
            pusher.setOnPreparedListener(preparedListener);
            pusher.setOnErrorListener(errorListener);
            pusher.setOnInfoListener(infoListener);
            pusher.setOnDataListener(dataListener);
            pusher.setOnPushSuccessListener(pushSuccessListener);
            // Rebuilding here makes the fallback fps, bitrate and size in each start follow the
            // current EncodeConfig state.
            captureParams = EncodeConfig.buildEncodeParams(ApplicationController.getAppContext(), false, clientType == 1);
            pusher.setHeadsetMode(UserHelper.isHeadsetConnected() ? 1 : 0);
        }
    }

    private boolean resumed;

    /**
     * Marks the recorder usable and replays a parked begin. Only one of the two branches can run,
     * because fromEntityBegin selects it, and pendingBegin is cleared only when matching data was
     * there.
     */
    public void activateRecorder() {
        resumed = true;
        if (pendingBegin) {
            // 开始推流
            if (!fromEntityBegin && pendingStreamParams != null) {
                startPushWithParams(
                        pendingStreamParams.streamUrl, pendingStreamParams.sessionId,
                        pendingStreamParams.roomId, pendingStreamParams.token, pendingStreamParams.streamName,
                        pendingStreamParams.extraData, pendingStreamParams.streamId, pendingStreamParams.codec,
                        pendingStreamParams.fps, pendingStreamParams.bitrate, pendingStreamParams.width,
                        pendingStreamParams.height
                );
                pendingBegin = false;
                pendingStreamParams = null;
            }
            if (fromEntityBegin && pendingEntity != null) {
                startLiveFromEntity(pendingEntity);
                pendingBegin = false;
                pendingEntity = null;
            }
        }
    }

    /**
     * Later begins are parked until activateRecorder runs again.
     */
    public void deactivateRecorder() {
        resumed = false;
    }

    /**
     * Starts a push from server begin data. It stores room and stream ids for the reports, builds
     * StreamParams, and pushes now if the recorder is active or parks the request otherwise.
     */
    public void beginLive(BeginLiveEntity entity) {
        if (entity == null) {
            return;
        }
        LiveRecordManager.getInstance().prepareBeginLive(entity, resumed);
        deviceLevel = entity.deviceLevel;
        fromEntityBegin = false;
        // The first rtmp entry is used when the list has one; otherwise the URL is built as
        // liveServer plus "/" plus streamName.
        String streamUrl = entity.rtmp != null && !entity.rtmp.isEmpty() ?
                entity.rtmp.get(0) : entity.liveServer + "/" + entity.streamName;


        // The session id is the login time as text, and the numeric sid becomes the streamId
        // string that startPushWithParams parses back.
        StreamParams streamParams = new StreamParams(streamUrl, String.valueOf(SessionState.getLoginTime()),
                String.valueOf(entity.roomId), entity.token, entity.streamName,
                entity.extraData, String.valueOf(entity.sid), entity.codec, entity.fps,
                entity.bitrate, entity.width, entity.height);

        streamId = entity.sid;
        roomId = entity.roomId;
        if (resumed) {
            startPushWithParams(streamParams.streamUrl, streamParams.sessionId, streamParams.roomId,
                    streamParams.token, streamParams.streamName, streamParams.extraData,
                    streamParams.streamId, streamParams.codec, streamParams.fps, streamParams.bitrate,
                    streamParams.width, streamParams.height);
        } else {
            pendingBegin = true;
            pendingStreamParams = streamParams;
        }
        AppLog.debug("TAG_STAR_OC", "normal =" + streamUrl);
    }

    /**
     * Entity-based start. It parks the entity while the recorder is inactive; otherwise it fills
     * encoder settings with defaults and caps, builds the recorder parameters, starts both
     * sampling runnables and resets the frame statistics.
     */
    public void startLiveFromEntity(BeginLiveEntity entity) {
        if (entity == null) {
            return;
        }
        // roomId here is the field set by an earlier beginLive, or 0 if none ran.
        LiveRecordManager.getInstance().prepareBeginLiveWithRoom(entity, resumed, roomId);
        deviceLevel = entity.deviceLevel;
        fromEntityBegin = true;
        // The stopped check is skipped for a parked entity; it runs when activateRecorder replays
        // it.
        if (!resumed) {
            pendingBegin = true;
            pendingEntity = entity;
            return;
        }
        if (stopped) {
            return;
        }
        LiveRecordManager.getInstance().startPushLive(entity);
        bindPusher();

        pushing = true;
        MobileLiveStaticCache.setTopicEnabled(true);
        // The push address is the first rtmp entry.
        String liveServer = entity.rtmp.get(0);
        if (pusher != null) {
            if (useHwEncoder == -1) {
                useHwEncoder = doubleStreamDelegate.isMainStream() ? 1 : 0;
            }
            // A codec of 0 or less takes all five defaults from captureParams and sets codec 1.
            // Otherwise each field falls back on its own, and a bitrate of 10 000 or less is
            // replaced.
            if (entity.codec <= 0) {
                entity.codec = 1;
                entity.fps = captureParams.frameRate;
                entity.bitrate = captureParams.bitRate;
                entity.width = captureParams.width;
                entity.height = captureParams.height;
            } else {
                entity.fps = entity.fps <= 0 ? captureParams.frameRate : entity.fps;
                entity.bitrate = entity.bitrate <= 10000 ? captureParams.bitRate : entity.bitrate;
                entity.width = entity.width <= 0 ? captureParams.width : entity.width;
                entity.height = entity.height <= 0 ? captureParams.height : entity.height;
            }
            // The value from getOptionalTagPrice serves as the fps ceiling. Example: 30 fps with a
            // ceiling of 24 lowers fps to 24 and bitrate from 1 200 000 to 1 000 000.
            int fps = MobileLiveStaticCache.getOptionalTagPrice();
            if (entity.fps > fps) {
                // 超过帧率上限时同时降低码率
                entity.bitrate = entity.bitrate * 5 / 6;
                entity.fps = fps;
            }
            doubleStreamDelegate.setFps(entity.fps);
            // The container is flv and the hardware encoder flag is set to true regardless of
            // useHwEncoder.
            RecordParamer recordVideoParams = new RecordParamer(entity.width, entity.height, "flv");
            recordVideoParams.path = liveServer;
            recordVideoParams.v_bit_rate = entity.bitrate;
            recordVideoParams.useHardwareEncoder = true;
            recordVideoParams.r_record_audio = true;
            recordVideoParams.r_receive_audio = false;
            recordVideoParams.cdnType = entity.sid;
            recordVideoParams.sessionId = MobileLiveStaticCache.getCacheUrl();
            // Three metadata pairs travel with the stream; video_bitrate is in thousands, so 1 000
            // 000 becomes "1000".
            recordVideoParams.metaDataKey = new String[3];
            recordVideoParams.metaDataValue = new String[3];
            recordVideoParams.metaDataKey[0] = "pushStreamId";
            recordVideoParams.metaDataValue[0] = String.valueOf(entity.sid);
            recordVideoParams.metaDataKey[1] = "plat";
            recordVideoParams.metaDataValue[1] = String.valueOf(1);
            recordVideoParams.metaDataKey[2] = "video_bitrate";
            recordVideoParams.metaDataValue[2] = String.valueOf(recordVideoParams.v_bit_rate / 1000);
            recordVideoParams.v_fps = entity.fps;
            // The GOP is three seconds of frames: 24 fps gives 72.
            recordVideoParams.gopSize = recordVideoParams.v_fps * 3;
            recordVideoParams.isH265 = entity.codec == 2;
            recordVideoParams.audioSendStallThreshold = LiveRecordManager.getInstance().getAudioStallThreshold();
            recordVideoParams.videoSendStallThreshold = LiveRecordManager.getInstance().getVideoStallThreshold();
            // A locked mic turns ROI off and sets roiQP to 100; otherwise the remote switch and QP
            // are used.
            recordVideoParams.useRoi = !MobileLiveStaticCache.isMicLocked() && FAConstant.isRoiSwitchEnabled();
            recordVideoParams.roiQP = MobileLiveStaticCache.isMicLocked() ? 100 : FAConstant.getRoiQp();
            recordVideoParams.enableRecordAudioCallback = true;
            useRoi = recordVideoParams.useRoi && (ROIHelper.canHuaweiUseRoi() || ROIHelper.canOppoUseRoi());
            adIndex = entity.codec;
            AppLog.debug("dev_open_info", "播放器日志,fps=" + entity.fps + ",bitrate=" + entity.bitrate);
            if (NavigationBarUtils.isHuawei() && activity.getPackageManager().hasSystemFeature("android.hardware.audio.low_latency")) {
                recordVideoParams.isHuawei = true;
            }
            recordVideoParams.pushType = FAConstant.getMobileLivePushType();
            recordVideoParams.algorithmMode = FAConstant.getMobileLivePushAlgorithmMode();
            recordVideoParams.useSEI = FAConstant.isMobileLiveUseSei();
            recordVideoParams.system_effect_enable = FAConstant.getMobileLiveDenoiserSwitch() == 1;
            // 推流类型 2 只用于 sid 为 5 的流
            if (recordVideoParams.pushType == 2 && entity.sid != 5){
                recordVideoParams.pushType = 1;
            }
            // Kept so reportPushEvent can report the size, fps and bitrate actually requested.
            recordParams = recordVideoParams;
            LiveRecordManager.getInstance().attachRecordParams(liveServer, recordVideoParams, String.valueOf(entity.sid));
            pusher.setRecordSource(recordVideoParams);
            //推流上报
            MicReportManager.getInstance().reportStartPush(entity.streamName, entity.sid, recordVideoParams.width, recordVideoParams.height, entity.codec);
            StatisticsEvents.onEvent(getContext2(), "fx_live_begin_push_stream", MobileLiveStaticCache.isMicLocked() ? "1" : "0", "1");
        }
        doubleStreamDelegate.setPushing(true);
        if (doubleStreamDelegate != null) {
            doubleStreamDelegate.refreshState();
        }

        // Removing before posting keeps a single chain of each runnable when a start follows
        // another without a stop in between.
        handler.removeCallbacks(frameCountTask);
        handler.postDelayed(frameCountTask, 1 * 60 * 1000);

        handler.removeCallbacks(frameRateTask);
        handler.postDelayed(frameRateTask, 1 * 1000);

        if (frameCounter == null) {
            frameCounter = new FrameCounter();
        } else {
            frameCounter.reset();
        }
        if (frameRateStats == null) {
            // Example: a 15 fps capture gives maxFps 12; 25 fps uses the remote maximum. The value
            // is fixed when the object is first created.
            int maxFps = captureParams.frameRate <= 15 ? 12 : RemoteConfig.getMaxFps();
            frameRateStats = new FrameRateStats(maxFps, RemoteConfig.getStarLiveNetworkRedLevel());
        } else {
            frameRateStats.reset();
        }
        // Clearing the suspend time makes later resume checks and prepare callbacks treat this
        // push as fresh.
        suspendTime = 0;
        AppLog.debug("TAG_STAR_OC", "starocccccccc" + " =" + liveServer);
        LiveRoomFlagHolder.setLiveFlag(false);
    }

    /**
     * Same flow as startLiveFromEntity but with separate arguments. The streamId string is parsed
     * as an int for cdnType; beginLive always passes an int rendered as text.
     */
    private void startPushWithParams(
            String streamUrl, String sessionId, String roomId, String token, String streamName,
            String extraData, String streamId, int codec, int fps, int bitrate, int width, int height
    ) {
        if (stopped) {
            return;
        }
        LiveRecordManager.getInstance().prepareStream();
        AppLog.verbose("RecordVideoDelegate", "startRecordVideo");
        bindPusher();

        pushing = true;
        MobileLiveStaticCache.setTopicEnabled(true);
        String liveServer = streamUrl;
        if (pusher != null) {
            if (codec <= 0) {
                codec = 1;
                fps = captureParams.frameRate;
                bitrate = captureParams.bitRate;
                width = captureParams.width;
                height = captureParams.height;
            } else {
                fps = fps <= 0 ? captureParams.frameRate : fps;
                // Here only a bitrate of 0 or less is replaced, so 8 000 is kept, while the entity
                // path would replace it.
                bitrate = bitrate <= 0 ? captureParams.bitRate : bitrate;
                width = width <= 0 ? captureParams.width : width;
                height = height <= 0 ? captureParams.height : height;
            }
            int fps1 = MobileLiveStaticCache.getOptionalTagPrice();
            if (fps > fps1) {
                // 超过帧率上限时同时降低码率
                bitrate = bitrate * 5 / 6;
                fps = fps1;
            }
            doubleStreamDelegate.setFps(fps);
            // useHwEncoder is decided after the fps cap here and before it in the entity path;
            // neither ordering changes its value.
            if (useHwEncoder == -1) {
                useHwEncoder = doubleStreamDelegate.isMainStream() ? 1 : 0;
            }
            RecordParamer recordVideoParams = new RecordParamer(width, height, "flv");
            recordVideoParams.path = liveServer;
            recordVideoParams.v_bit_rate = bitrate;
            recordVideoParams.useHardwareEncoder = true;
            recordVideoParams.r_record_audio = true;
            recordVideoParams.r_receive_audio = false;
            recordVideoParams.cdnType = Integer.parseInt(streamId);
            recordVideoParams.sessionId = MobileLiveStaticCache.getCacheUrl();
            recordVideoParams.metaDataKey = new String[3];
            recordVideoParams.metaDataValue = new String[3];
            recordVideoParams.metaDataKey[0] = "pushStreamId";
            recordVideoParams.metaDataValue[0] = String.valueOf(streamId);
            recordVideoParams.metaDataKey[1] = "plat";
            recordVideoParams.metaDataValue[1] = String.valueOf(1);
            recordVideoParams.metaDataKey[2] = "video_bitrate";
            recordVideoParams.metaDataValue[2] = String.valueOf(recordVideoParams.v_bit_rate / 1000);
            recordVideoParams.v_fps = fps;
            recordVideoParams.gopSize = recordVideoParams.v_fps * 3;
            recordVideoParams.isH265 = codec == 2;
            recordVideoParams.audioSendStallThreshold = LiveRecordManager.getInstance().getAudioStallThreshold();
            recordVideoParams.videoSendStallThreshold = LiveRecordManager.getInstance().getVideoStallThreshold();
            recordVideoParams.useRoi = !MobileLiveStaticCache.isMicLocked() && FAConstant.isRoiSwitchEnabled();
            recordVideoParams.roiQP = MobileLiveStaticCache.isMicLocked() ? 100 : FAConstant.getRoiQp();
            recordVideoParams.enableRecordAudioCallback = true;
            useRoi = recordVideoParams.useRoi && (ROIHelper.canHuaweiUseRoi() || ROIHelper.canOppoUseRoi());
            AppLog.debug("dev_open_info", "播放器日志,fps=" + fps + ",bitrate=" + bitrate);
            adIndex = codec;
            if (NavigationBarUtils.isHuawei() && activity.getPackageManager().hasSystemFeature("android.hardware.audio.low_latency")) {
                recordVideoParams.isHuawei = true;
            }
            recordVideoParams.system_effect_enable = FAConstant.getMobileLiveDenoiserSwitch() == 1;
            recordVideoParams.pushType = FAConstant.getMobileLivePushType();
            recordVideoParams.algorithmMode = FAConstant.getMobileLivePushAlgorithmMode();
            recordVideoParams.useSEI = FAConstant.isMobileLiveUseSei();
            // The same numeric id serves the pushType 2 check and the start report.
            int cdnType = Integer.valueOf(streamId);
            // 推流类型 2 只用于 sid 为 5 的流
            if (recordVideoParams.pushType == 2 && cdnType != 5){
                recordVideoParams.pushType = 1;
            }
            recordParams = recordVideoParams;
            LiveRecordManager.getInstance().attachRecordParams(liveServer, recordVideoParams, streamId);
            pusher.setRecordSource(recordVideoParams);
            //推流上报
            MicReportManager.getInstance().reportStartPush(streamName, cdnType,
                    recordVideoParams.width, recordVideoParams.height, codec);
            StatisticsEvents.onEvent(getContext2(), "fx_live_begin_push_stream", MobileLiveStaticCache.isMicLocked() ? "1" : "0", "0");
        }
        doubleStreamDelegate.setPushing(true);
        if (doubleStreamDelegate != null) {
            doubleStreamDelegate.refreshState();
        }

        handler.removeCallbacks(frameCountTask);
        handler.postDelayed(frameCountTask, 1 * 60 * 1000);

        handler.removeCallbacks(frameRateTask);
        handler.postDelayed(frameRateTask, 1 * 1000);

        if (frameCounter == null) {
            frameCounter = new FrameCounter();
        } else {
            frameCounter.reset();
        }
        if (frameRateStats == null) {
            int maxFps = captureParams.frameRate <= 15 ? 12 : RemoteConfig.getMaxFps();
            frameRateStats = new FrameRateStats(maxFps, RemoteConfig.getStarLiveNetworkRedLevel());
        } else {
            frameRateStats.reset();
        }
        suspendTime = 0;
    }

    /**
     * A normal stop: no failure records, and LiveRecordManager is told the stop was normal.
     */
    public void stopPush() {
        stopPushing(false, 0, 0);
    }

    /**
     * Turns the topic off, clears the push flag for entity sessions, stops the pusher and both
     * runnables, then writes failure records when the stop came from an error.
     */
    public void stopPushing(boolean erroWhenStop, int what, int extra) {
        MobileLiveStaticCache.setTopicEnabled(false);
        if (fromEntityBegin) {
            LiveRoomFlagHolder.setPushFlag(false);
        }

        pushing = false;
        if (pusher != null) {
            // Message 29 is suppressed while an art PK or connect-mic session is active; message
            // 12307 goes out whenever a pusher is bound.
            if (!MobileLiveStaticCache.hasArtPk() && !MobileLiveStaticCache.isConnectMicOpen()) {
                sendMessage(createMessage(29));
            }
            sendMessage(createMessage(12307));
            pusher.stopRecord();
        }
        if (doubleStreamDelegate != null) {
            doubleStreamDelegate.refreshState();
        }
        handler.removeCallbacks(frameCountTask);
        handler.removeCallbacks(frameRateTask);
        if (erroWhenStop) {
            // Error 6 records code 3001 and returns here, skipping the state-2 report and the
            // clearing of prepared.
            if (what == 6) {
                ApmDataEnum.APM_STREAM_PUSH_FAIL_RATE.startRate(false);
                ApmDataEnum.APM_STREAM_PUSH_FAIL_RATE.addParams("streamid", String.valueOf(streamId));
                ApmDataEnum.APM_STREAM_PUSH_FAIL_RATE.addParams("room_id", String.valueOf(roomId));
                ApmDataEnum.APM_STREAM_PUSH_FAIL_RATE.addParams("ad_ind", String.valueOf(adIndex));
                ApmDataEnum.APM_STREAM_PUSH_FAIL_RATE.addError("E2", "01", 3001);
                return;
            } else {
                long now = System.currentTimeMillis();
                // No prepare ever gives 3002; a failure at least a minute after the last prepare
                // gives 3003; a failure within that minute records no push-fail entry.
                if (lastSuccessTime == 0) {
                    ApmDataEnum.APM_STREAM_PUSH_FAIL_RATE.startRate(false);
                    ApmDataEnum.APM_STREAM_PUSH_FAIL_RATE.addParams("streamid", String.valueOf(streamId));
                    ApmDataEnum.APM_STREAM_PUSH_FAIL_RATE.addParams("room_id", String.valueOf(roomId));
                    ApmDataEnum.APM_STREAM_PUSH_FAIL_RATE.addParams("ad_ind", String.valueOf(adIndex));
                    ApmDataEnum.APM_STREAM_PUSH_FAIL_RATE.addError("E2", "01", 3002);
                } else if (now - lastSuccessTime >= 1 * 60 * 1000) {
                    ApmDataEnum.APM_STREAM_PUSH_FAIL_RATE.startRate(false);
                    ApmDataEnum.APM_STREAM_PUSH_FAIL_RATE.addParams("streamid", String.valueOf(streamId));
                    ApmDataEnum.APM_STREAM_PUSH_FAIL_RATE.addParams("room_id", String.valueOf(roomId));
                    ApmDataEnum.APM_STREAM_PUSH_FAIL_RATE.addParams("ad_ind", String.valueOf(adIndex));
                    ApmDataEnum.APM_STREAM_PUSH_FAIL_RATE.addError("E2", "01", 3003);
                }
                // A failure before push success also closes a failed prepare record, with the
                // error codes and the same prepareLevel rule as reportPrepared, and sends a failed
                // BI event.
                if (!prepared) {
                    ApmDataEnum.APM_PLAYER_PREPARE_MOBILE_LIVE_RATE.startRate(false);
                    ApmDataEnum.APM_PLAYER_PREPARE_MOBILE_LIVE_RATE.addParams("streamid", String.valueOf(streamId));
                    ApmDataEnum.APM_PLAYER_PREPARE_MOBILE_LIVE_RATE.addParams("room_id", String.valueOf(roomId));
                    ApmDataEnum.APM_PLAYER_PREPARE_MOBILE_LIVE_RATE.addParams("ad_ind", String.valueOf(adIndex));
                    ApmDataEnum.APM_PLAYER_PREPARE_MOBILE_LIVE_RATE.addParams("state_1", String.valueOf(useRoi));
                    ApmDataEnum.APM_PLAYER_PREPARE_MOBILE_LIVE_RATE.addParams("fs", String.valueOf(what));
                    ApmDataEnum.APM_PLAYER_PREPARE_MOBILE_LIVE_RATE.addParams("para", String.valueOf(extra));
                    if (pusher != null) {
                        ApmDataEnum.APM_PLAYER_PREPARE_MOBILE_LIVE_RATE.addParams("state_2", String.valueOf(pusher.getPushType()));
                    }
                    int width = captureParams.width;
                    int prepareLevel = width == 720 ?
                            (captureParams.frameRate == 15 ? 720 : 721)
                            : width == 540 ? (MobileLiveStaticCache.isMicLocked() ? 541 : 540) : width;
                    ApmDataEnum.APM_PLAYER_PREPARE_MOBILE_LIVE_RATE.addParams("para1", String.valueOf(prepareLevel));
                    ApmDataEnum.APM_PLAYER_PREPARE_MOBILE_LIVE_RATE.addParams("para2", String.valueOf(captureParams.mode));
                    ApmDataEnum.APM_PLAYER_PREPARE_MOBILE_LIVE_RATE.end();
                    reportPushEvent(false, what, extra);
                }
            }
        } else {
            LiveRecordManager.getInstance().onStopNormal();
        }
        MicReportManager.getInstance().reportState(2);
        prepared = false;
    }

    /**
     * Builds the BI push event. Room, time, stream, codec, hardware error, requested size, fps,
     * bitrate, error codes, live type and device level go as one JSON-like string under key p3.
     */
    private void reportPushEvent(boolean success, int what, int extra) {
        Map<String, String> event = new HashMap<>();
        String p3 = "";
        try {
            // Each escaped sequence in the literal yields a backslash and a quote, so p3 reads
            // like {\"roomId\":123,\"ts\":...} with escaped quotes kept in the text.
            p3 = String.format("{\\\"roomId\\\":%d,\\\"ts\\\":%d,\\\"sid\\\":%d,\\\"codec\\\":%d" +
                            ",\\\"hwError\\\":%d,\\\"width\\\":%d,\\\"height\\\":%d,\\\"fps\\\":%d" +
                            ",\\\"bitrate\\\":%d,\\\"what\\\":%d,\\\"extra\\\":%d,\\\"liveType\\\":%d" +
                            ",\\\"level\\\":%d}",
                    roomId, System.currentTimeMillis(), streamId, adIndex,
                    hwError ? 1 : 0,
                    recordParams != null ? recordParams.width : 0,
                    recordParams != null ? recordParams.height : 0,
                    recordParams != null ? recordParams.v_fps : 0,
                    recordParams != null ? recordParams.v_bit_rate : 0,
                    what, extra,
                    fromEntityBegin ? 321 : 0,
                    deviceLevel
            );
        } catch (Exception e) {
            // 格式化失败时上报空串
        }

        event.put("p3", p3);
        BiStatistics.onEvent(null, "fx_live_push_stream", success ? "1" : "0", String.valueOf(adIndex), event);
    }

    public boolean isPushing() {
        return pushing;
    }

    public boolean hasPushed() {
        return everPushed;
    }

    /**
     * The value is kept even without a pusher, so onPusherPrepared can apply it after the next
     * bind.
     */
    public void setRecordVolume(float recordVolume) {
        this.recordVolume = recordVolume;
        if (pusher != null) {
            pusher.setRecordVolume(recordVolume);
        }
    }

    public void emptyHook() {

    }

    /**
     * Event-bus handler for captured YUV frames; the frame is handed to processFrame for
     * conversion.
     */
    public void onEventMainThread(YuvFrame frame) {
        AppLog.debug("RecordVideoDelegate", "data length: " + frame.data.length);
        processFrame(frame);
    }

    /**
     * Converts one frame into a screen-sized bitmap in the background and posts it as a
     * GiftController event of type 3.
     */
    private void processFrame(final YuvFrame frame) {
        if (frame == null) {
            return;
        }
        // Only frames of exactly one and a half bytes per pixel at capture size pass: 640x480
        // needs 460 800 bytes.
        if (frame.data == null || frame.data.length != (captureParams.width * captureParams.height * 1.5)) {
            return;
        }
        // Only the latest task is kept, so destroy can cancel just that one.
        yuvTask = new AsyncTask<YuvFrame, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(YuvFrame... f) {
                return convertFrame(f);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                postBitmap(bitmap);
            }

            // 交换 U、V 平面后转成 NV21 并缩放到屏幕尺寸
            protected Bitmap convertFrame(YuvFrame... f) {
                // For 640x480, size is 307 200, and each chroma plane of 76 800 bytes is copied
                // out before the area after the luma plane is overwritten.
                byte[] buf = f[0].data;
                int size = captureParams.width * captureParams.height;
                byte[] buffer = new byte[size / 4];
                byte[] buffer2 = new byte[size / 4];
                System.arraycopy(buf, size, buffer, 0, buffer.length);
                System.arraycopy(buf, size + buffer.length, buffer2, 0,
                        buffer2.length);
                int k = 0;
                int m = 0;
                // Writes 76 800 byte pairs, each with the second plane's byte first and the first
                // plane's byte second; the input array is changed in place.
                while (k < size / 2) {
                    buf[size + k] = buffer2[m];
                    buf[size + k + 1] = buffer[m];
                    k += 2;
                    m++;
                }
                // The NV21 data is compressed to JPEG at quality 100 and decoded again, because
                // YuvImage offers no direct path to a Bitmap.
                YuvImage image = new YuvImage(buf, ImageFormat.NV21,
                        captureParams.width, captureParams.height, null);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image.compressToJpeg(new Rect(0, 0,
                                captureParams.width, captureParams.height), 100,
                        stream);
                byte[] rawImage = stream.toByteArray();
                Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0,
                        rawImage.length);
                Bitmap tmpBmp = Bitmap.createScaledBitmap(bitmap,
                        screenWidth, screenHeight, false);
                // createScaledBitmap may return the source itself when the size already matches,
                // so the source is recycled only when a new bitmap was made.
                if (bitmap != tmpBmp) {
                    bitmap.recycle();
                }
                return tmpBmp;
            }

            // Runs on the main thread after conversion; the bitmap goes to listeners inside a
            // CaptureEntity.
            protected void postBitmap(Bitmap bitmap) {
                CaptureEntity entity = new CaptureEntity();
                entity.setVideoBitmap(bitmap);
                EventBus.getDefault().post(new GiftController(3, entity));
            }

        }.execute(frame);
    }

    /**
     * Permanent stop: the flag is set before the push stops, so callbacks during teardown see it.
     */
    public void markStopped2() {
        stopped = true;
        stopPush();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Switching to index 1 stops the push; other indexes change nothing.
     */
    @Override
    public void onIndexChanged2(int currentIndex) {
        if (currentIndex == 1) {
            stopPush();
        }
    }

    /**
     * Ignored while the activity is unavailable or before a status view exists.
     */
    public void setStatusVisibility(int statusVisibility) {
        if (isActivityUnavailable()) {
            return;
        }
        if (statusView != null) {
            statusView.setVisibility(statusVisibility);
        }
    }

    /**
     * Cumulative encoded and sent counts seen at the last per-minute sample.
     */
    private static class FrameCounter {
        private int encodedFrames;
        private int pushedFrames;

        public void setCounts(int encodedFrames, int pushedFrames) {
            this.encodedFrames = encodedFrames;
            this.pushedFrames = pushedFrames;
        }

        public void reset() {
            encodedFrames = 0;
            pushedFrames = 0;
        }
    }

    private Runnable pendingTask;
    /**
     * The runnables read this field only when they run, so it is initialized by then even though
     * it is declared after them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
}
