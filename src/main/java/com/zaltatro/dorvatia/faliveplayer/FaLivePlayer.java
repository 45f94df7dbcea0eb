/*
 * Wraps an FxLivePlayer to play a live room by its id, getting the stream address through
 * StreamDispatcher and StreamInfoCache and retrying until playback starts or stopPlay is called.
 * startPlay resets StreamState and asks for an address, and playStream hands that address to the
 * player as a LiveParam. Player callbacks (onEvent, onInfo, onData, onError) move playStatus
 * forward or queue heartbeat and retry commands on PlayHandler, whose delays come from
 * getRetryInterval. Player access is guarded by playerLock and surface changes by surfaceLock.
 * Instances are created and torn down through the static create and destroyById registry.
 */
package com.zaltatro.dorvatia.faliveplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zaltatro.common.player.fxplayer.hardware.HWGLRenderExtractFilter;
import com.zaltatro.common.player.fxplayer.hardware.HwDecodeSupport;
import com.zaltatro.common.player.fxplayer.player.FxPlayer;
import com.zaltatro.common.player.fxplayer.player.live.FxLivePlayer;
import com.zaltatro.common.player.fxplayer.player.live.LiveParam;
import com.zaltatro.dorvatia.FxLog;
import com.zaltatro.dorvatia.LiveLooper;
import com.zaltatro.dorvatia.streamdispatch.StreamDispatcher;
import com.zaltatro.dorvatia.streamdispatch.addr.StreamAddress;
import com.zaltatro.dorvatia.streamdispatch.addr.StreamInfo;
import com.zaltatro.dorvatia.streamdispatch.addr.StreamInfoCache;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FaLivePlayer implements FxPlayer.OnFxPlayerListener, StreamInfoCache.StreamInfoListener {
    /**
     * Next id to hand out; it is read and incremented only under the FaLivePlayer.class lock in
     * the constructor, so ids start at 1 and differ between instances.
     */
    static int instanceSeq = 1;
    /**
     * Registry of live instances keyed by playerId, guarded by the class lock; create adds to it
     * and destroyById removes from it.
     */
    private static Map<Integer, FaLivePlayer> instances = new HashMap<Integer, FaLivePlayer>();
    private final String tag = "FALivePlayer";
    /**
     * 异步command
     */
    private final int COMMND_STREAM_HEARTBEAT = 1;
    /**
     * Together with the heartbeat code 1 above, these are the two message codes PlayHandler
     * handles; cancelAll clears codes 0 to 2, which covers both.
     */
    private final int COMMAND_RETRY_STREAM = 2;
    /**
     * Per-request play state; startKid > 0 marks an active play request, and stopPlay and
     * startPlay reset it to -1.
     */
    private volatile StreamState state = new StreamState(-1, 30000);
    private PlayOptions options = new PlayOptions();
    private LiveParam liveParam;
    /**
     * Last status passed to notifyPlayStatus: 0 after stopPlay, 1 while an address is sought, 2
     * once a data source is set, 3 on stream connect, 4 once playback starts.
     */
    @PlayStatus
    private volatile int playStatus = 0;
    private int playerId = 0;
    /**
     * Timeout for StreamDispatcher and StreamInfoCache requests; this is separate from
     * state.timeoutMs, which bounds the stall check.
     */
    private int timeoutMs = 10000;//ms
    /**
     * Guards every use of player; where both locks are held, surfaceLock is taken first.
     */
    private final Object playerLock = new Object();

    private SurfaceView surfaceView;
    /**
     * Keeps the player's renderer bound to the current SurfaceView's surface: a resized or
     * recreated surface rebuilds the render target, and a destroyed one releases it.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            FxLog.info(tag, "surfaceChanged: width:" + width + " height" + height);
            synchronized (playerLock) {
                if (player != null) {
                    player.initNewRender(surfaceHolder.getSurface(), width, height);
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            FxLog.info(tag, "surfaceDestroyed");
            synchronized (playerLock) {
                if (player != null) {
                    player.releaseNewRender();
                }
            }

        }
    };
    private final Object surfaceLock = new Object();
    private FxLivePlayer player;
    private LivePlayerListener listener;
    private PlayHandler handler;

    /**
     * Each instance gets its own FxLivePlayer that reports back to this object, plus a PlayHandler
     * on the shared LiveLooper thread, or on the main thread when that looper is absent.
     */
    private FaLivePlayer() {
        synchronized (FaLivePlayer.class) {
            playerId = instanceSeq++;
        }
        player = new FxLivePlayer();
        player.setFxPlayerListener(this);
        Looper looper = LiveLooper.getInstance().getLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        handler = new PlayHandler(looper);
        //添加notify，接收房间号的推流地址
        StreamInfoCache.getInstance().addListener(this);
    }

    /**
     * The only way to get an instance; the new player is registered under its id so that
     * destroyById can find it later.
     */
    public static FaLivePlayer create() {
        FaLivePlayer instance = new FaLivePlayer();
        synchronized (FaLivePlayer.class) {
            instances.put(instance.getPlayerId(), instance);
            return instance;
        }

    }

    /**
     * The instance is removed under the class lock but released outside it, so the class lock is
     * not held while the player stops.
     */
    public static void destroyById(int playerId) {
        FaLivePlayer playerInstance = null;
        synchronized (FaLivePlayer.class) {
            playerInstance = instances.get(playerId);
            if (playerInstance != null) {
                instances.remove(playerId);
            }
        }
        if (playerInstance != null) {
            playerInstance.releaseResources();
        }


    }

    /**
     * stopPlay runs first, so pending commands are cancelled and status goes to 0. Afterwards
     * player and handler are null, and each path that checks them does nothing.
     */
    private void releaseResources() {
        stopPlay();
        synchronized (playerLock) {
            if (player != null) {
                player.release();
                player = null;
            }
        }
        if (handler != null) {
            handler = null;
        }

    }

    public int getPlayerId() {
        return playerId;
    }

    public void setListener(LivePlayerListener listener) {
        this.listener = listener;
    }

    public void setTimeout(int time) {
        timeoutMs = time;
    }

    /**
     * 开始播放接口
     *
     * @param startKid  需要播放的房间ID
     * @param timeoutMs 超时
     */
    public boolean startPlay(long startKid, int timeoutMs) {
        FxLog.info(tag, "startPlay starKid:" + startKid + " timeout:" + timeoutMs);
        // Clears any earlier request before recording the new room id and stall timeout; the
        // address request below uses the field timeoutMs, not this parameter.
        state.reset();
        state.startKid = startKid;
        state.timeoutMs = timeoutMs;
        // Because checkStall sees the previous status, entering 1 here starts the stall timer at
        // the next status change.
        notifyPlayStatus(1);
        StreamAddress address = StreamDispatcher.getInstance().getStreamAddress(this.timeoutMs, startKid);
        // With no address available yet nothing more happens here, and playback then starts from
        // onStreamInfo once the cache reports this room as live; true is returned either way.
        if (address != null) {
            playStream(address);
        }
        return true;
    }

    /**
     * Queued heartbeat and retry messages are cancelled before state is reset, so one already
     * queued cannot restart the stream; status becomes 0 only while a player exists.
     */
    public void stopPlay() {
        FxLog.info(tag, "stopPlay");
        synchronized (playerLock) {
            if (handler != null) {
                handler.cancelAll();
            }
            state.reset();
            if (player != null) {
                liveParam = null;
                player.stopPlay();
                notifyPlayStatus(0);
            }
        }
    }

    public void setMute(boolean mute) {
        FxLog.info(tag, "setMute：" + mute);
        options.mute = mute;
        synchronized (playerLock) {
            if (player != null) {
                player.setMute(mute);
            }
        }
    }

    /**
     * Turning speed adjustment off zeroes the speed parameters at once; turning it on only records
     * the option.
     */
    public void setSpeedEnabled(boolean isEnabled) {
        options.normalSpeed = isEnabled;
        synchronized (playerLock) {
            if (player != null && (!isEnabled)) {
                player.setPlaySpeedParam(0, 0, 0, 0, false);
            }
        }
    }

    /**
     * Only stored in options: it reaches the player through buildLiveParam on the next playStream,
     * and disabling keeps the previous delay value.
     */
    public void setLowLatency(boolean isEnabled, int lowLatency) {
        FxLog.info(tag, "setLowLatancy：" + isEnabled + " delay:" + lowLatency);
        options.lowLatency = isEnabled;
        if (isEnabled) {
            options.lowLatencyMs = lowLatency;
        }
    }

    /**
     * The filter is remembered so that applyOptions attaches it again after the next stream info
     * update.
     */
    public void addExtractFilter(HWGLRenderExtractFilter filter) {
        options.extractFilter = filter;
        synchronized (playerLock) {
            if (player != null) {
                player.addExtractFilter(options.extractFilter);
            }
        }
    }

    /**
     * Clears the remembered filter whatever argument is passed, but detaches only the given filter
     * from the player.
     */
    public void removeExtractFilter(HWGLRenderExtractFilter filter) {
        options.extractFilter = null;
        synchronized (playerLock) {
            if (player != null) {
                player.removeExtractFilter(filter);
            }
        }
    }

    /**
     * 设置SurfaceView
     *
     * @param sv 用来显示视频的surfaceview
     */
    public boolean setSurfaceView(SurfaceView sv) {
        // Returns true when sv is null or already set, the result of initNewRender for a new view,
        // and false once the player has been released.
        synchronized (surfaceLock) {

            if ((surfaceView != sv) && sv != null) {
                if (surfaceView != null) {
                    surfaceView.getHolder().removeCallback(surfaceCallback);
                }
                surfaceView = sv;
                sv.getHolder().addCallback(surfaceCallback);
                synchronized (playerLock) {
                    if (player != null) {
                        return player.initNewRender(sv.getHolder().getSurface(), surfaceView.getWidth(), surfaceView.getHeight());
                    }
                }
            } else {
                return true;
            }
            return false;
        }
    }

    /**
     * Detaches from the view and releases the renderer even when no view was set.
     */
    public void clearSurface() {
        synchronized (surfaceLock) {
            if (surfaceView != null) {
                surfaceView.getHolder().removeCallback(surfaceCallback);
                surfaceView = null;
            }
            synchronized (playerLock) {
                if (player != null) {
                    player.releaseNewRender();
                }
            }
        }
    }

    /**
     * Builds the player parameters from the first URL only; an address with no URLs gives null,
     * which playStream treats like an invalid address. Audio-only mode appends the only-audio flag
     * to that URL.
     */
    private LiveParam buildLiveParam(StreamAddress address) {
        LiveParam param = new LiveParam();
        param.roomId = address.roomId;
        if (address.urls.length > 0) {
            if (options.audioOnly) {
                param.path = address.urls[0] + "&only-audio=1";
                param.onlyAudio = true;
            } else {
                param.path = address.urls[0];
            }
            param.useHardwareDecode = HwDecodeSupport.canUseHwH264Decoder();
            param.lowLatancy = options.lowLatency;
            param.lowLatancyMs = options.lowLatencyMs;
            param.useOpenGL = true;
            param.drawMode = 2;
            param.useFxRtc = options.useFxRtc;
            return param;
        } else {
            return null;
        }
    }

    /**
     * True for any status other than 0 and 1, meaning a data source has been set.
     */
    private boolean isActiveStatus() {
        return playStatus == 0 || playStatus == 1 ? false : true;
    }

    /**
     * 所有播放都由这里开始
     */
    private boolean playStream(StreamAddress sa) {
        // Returns true only when a data source was handed to the player; an invalid or URL-less
        // address instead queues a heartbeat so the room is polled again.
        if (sa == null) {
            return false;
        }
        FxLog.info(tag, "playStream:" + sa.roomId);
        synchronized (playerLock) {
            if (player != null) {
                // Stops a stream that is already set up before switching source; at statuses 0 and
                // 1 nothing is playing.
                if (isActiveStatus()) {
                    player.stopPlay();
                }
                // The address is kept only for an active request, so listeners receive it in
                // onPlayStatusUpdate.
                if (state.startKid > 0) {
                    state.address = sa;
                }
                if (sa.valid) {
                    LiveParam lp = buildLiveParam(sa);
                    if (lp != null) {
                        notifyPlayStatus(2);
                        liveParam = lp;
                        player.setDataSource(lp);
                        return true;
                    }
                }
                // checkDuplicate stops repeated failures from queuing more than one pending
                // heartbeat.
                if (handler != null) {
                    handler.postCommand(COMMND_STREAM_HEARTBEAT, getRetryInterval(), true);
                }
            }
            return false;
        }
    }

    /**
     * Handles player event 1: it records the video size and re-applies mute, speed and filter
     * options, which must come after the stream info is set, then tells the listener outside the
     * lock.
     */
    private void onStreamInfoUpdate() {
        if (player == null) {
            return;
        }
        FxLog.info(tag, "onStreamInfoUpdate:" + state.startKid);
        synchronized (playerLock) {
            if (player != null) {
                player.setCDNBlockFlag(3);
                if (state.startKid > 0) {
                    state.videoWidth = player.getVideoWidth();
                    state.videoHeight = player.getVideoHeight();
                }
            }
            //需要放到StreamInfo设置之后回调
            applyOptions();
        }
        if (listener != null) {
            listener.onStreamInfo(playerId);
        }
    }

    /**
     * Handles player event 2; entering status 4 also makes the next checkStall clear startTime and
     * retryCount.
     */
    private void startPlayback() {
        synchronized (playerLock) {
            if (player != null) {
                player.startPlay();
                notifyPlayStatus(4);
            }
        }
    }

    /**
     * Called from onStreamInfoUpdate with playerLock held. Mute and any filter are always sent
     * again; speed parameters are zeroed only when speed adjustment is off.
     */
    private void applyOptions() {
        if (player != null) {
            player.setMute(options.mute);
            if (!options.normalSpeed) {
                player.setPlaySpeedParam(0, 0, 0, 0, false);
            }
            if (options.extractFilter != null) {
                player.addExtractFilter(options.extractFilter);
            }
        }
    }

    /**
     * Handles data code 13. The first 8 bytes are read as a little-endian long connect time and
     * the next 4 as a little-endian int host address; null data or data under 12 bytes throws
     * inside the try and is only logged, after status 3 has already been sent.
     */
    private void onStreamConnected(byte[] data) {
        FxLog.info(tag, "onStreamConnected:" + state.startKid);
        notifyPlayStatus(3);
        if (listener != null && player != null) {
            try {
                byte[] time = Arrays.copyOfRange(data, 0, 8);
                byte[] id = Arrays.copyOfRange(data, 8, data.length);

                ByteBuffer bb = ByteBuffer.wrap(id);
                bb.order(ByteOrder.LITTLE_ENDIAN);
                int hostAddr = bb.asIntBuffer().get();
                bb = ByteBuffer.wrap(time);
                bb.order(ByteOrder.LITTLE_ENDIAN);
                long connectTime = bb.asLongBuffer().get();
                // The connect time and host address go to the listener as its second and third
                // arguments, in that order.
                listener.onStreamConnected(getPlayerId(), connectTime, hostAddr);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Handles info 104: a dropped connection during an active request asks the cache for fresh
     * stream info.
     */
    private void onStreamDisconnect() {
        FxLog.info(tag, "onStreamDisconnect:" + state.startKid);
        if (state.startKid > 0) {
            StreamInfoCache.getInstance().requestStreamInfo(timeoutMs, state.startKid);//告诉需要更新
        }
    }

    /**
     * checkStall runs on the previous status before it is overwritten. The listener hears only
     * real changes, so the repeated 1s sent during retries are not reported again.
     */
    private void notifyPlayStatus(@PlayStatus int status) {
        FxLog.debug(tag, "notifyPlayStatus:" + status);
        checkStall(playStatus);
        if (listener != null) {
            if (playStatus != status) {
                listener.onPlayStatusUpdate(playerId, status, state.address);
            }
        }
        playStatus = status;
    }

    /**
     * Takes the status being left. Leaving 1 starts the timer if it is not running, and leaving 4
     * clears it and the retry count. Leaving any other status but 3 past state.timeoutMs reports
     * error 1,1; for example, with a start at 0 and a timeout of 30000, a heartbeat at 31000 fires
     * onError, and it fires again on each later change until playback.
     */
    private void checkStall(@PlayStatus int status) {
        if (1 == status) {
            if (state != null) {
                if (state.startTime <= 0) {
                    state.startTime = SystemClock.uptimeMillis();
                }
            }
        } else if (4 == status) {
            state.startTime = -1;
            state.retryCount = 0;
        }
        if ((4 != status) && (status != 3)) {
            if (state != null && state.startTime > 0 && SystemClock.uptimeMillis() - state.startTime > state.timeoutMs) {
                if (listener != null) {
                    listener.onError(playerId, 1, 1);
                }
            }
        }
    }

    /**
     * Maps player data codes 1, 2, 8, 10 and 15 to the listener's event codes and passes extra
     * through for code 16; any other code reaches the listener as -1.
     */
    private void dispatchMediaSync(int what, int extra, byte[] data) {
        int eventCode = -1;
        switch (what) {
            case 1:
                eventCode = 61;
                break;
            case 2:
                eventCode = 63;
                break;
            case 8:
                eventCode = 60;
                break;
            case 10:
                eventCode = 62;
                break;
            case 15:
                eventCode = 24;
                break;
            case 16:
                eventCode = extra;
                break;
            default:
        }
        if (listener != null) {
            listener.onMediaSyncInfo(getPlayerId(), eventCode, data);
        }
    }

    /**
     * Results for any room but the current request are ignored. A null result queues another
     * heartbeat. At status 1, a live room fetches its address and plays it, while an offline room
     * queues a heartbeat.
     */
    @Override
    public void onStreamInfo(int source, long starKid, StreamInfo streamInfo) {
        if (state.startKid > 0 && state.startKid == starKid) {//直接用外部的state.startKid,在外部需要和当前状态比较
            FxLog.debug(tag, "onResult appid:" + source + " starKid:" + starKid + " success:" + (streamInfo != null));
            if (streamInfo != null) {
                if (listener != null) {
                    listener.onLiveStatus(this.timeoutMs, playerId, starKid, streamInfo.isLive());
                }
                if (playStatus == 1 && state.startKid > 0) {
                    if (streamInfo.isLive()) {
                        StreamAddress sa = StreamDispatcher.getInstance().getStreamAddress(this.timeoutMs, starKid);
                        if (sa != null) {
                            playStream(sa);
                        }
                    } else {
                        if (handler != null) {
                            handler.postCommand(COMMND_STREAM_HEARTBEAT, getRetryInterval(), true);
                        }
                    }
                }
            } else {
                if (handler != null) {
                    handler.postCommand(COMMND_STREAM_HEARTBEAT, getRetryInterval(), true);
                }
            }

        }
    }

    /**
     * Event 5 queues a stream retry rather than stopping; unlisted codes are only logged.
     */
    @Override
    public void onEvent(FxPlayer p, int what, int extra) {
        switch (what) {
            case 1:
                onStreamInfoUpdate();
                break;
            case 2:
                startPlayback();
                break;
            case 5:
                if (handler != null) {
                    handler.postCommand(COMMAND_RETRY_STREAM, getRetryInterval(), true);
                }
                break;
            case 4:
                if (listener != null) {
                    listener.onVideoRender(getPlayerId());
                }
                break;
            case 3:
                if (listener != null) {
                    listener.onFirstVideoFrame(getPlayerId());
                }
                break;
            default: {
                Log.e(tag, "onEvent:  not define event!!!");
            }
        }
    }

    /**
     * Errors count only during an active request: the player is stopped, the codes are recorded in
     * state and a retry is queued. Without a request the error is dropped.
     */
    @Override
    public void onError(FxPlayer p, int what, int extra) {
        FxLog.info(tag, "onError:" + state.startKid + " what:" + what + " extra:" + extra);
        if (state.startKid > 0) {
            synchronized (playerLock) {
                if (player != null) {
                    player.stopPlay();
                }
            }
            state.errorWhat = what;
            state.errorExtra = extra;
            if (handler != null) {
                handler.postCommand(COMMAND_RETRY_STREAM, getRetryInterval(), true);
            }
        }
    }

    /**
     * Info 105 is swallowed, 104 triggers a stream info refresh, and unlisted codes reach the
     * listener's onInfo with null data.
     */
    @Override
    public void onInfo(FxPlayer p, int what, int extra) {
        switch (what) {
            case 105:
                break;
            case 1: {
                if (listener != null) {
                    listener.onAudioBufferingStart(getPlayerId());
                }
                break;
            }
            case 2: {
                if (listener != null) {
                    listener.onAudioBufferingEnd(getPlayerId());
                }
                break;
            }
            case 5: {
                if (listener != null) {
                    // extra packs the width in its high 16 bits and the height in its low 16; for
                    // example, 0x050002D0 gives 1280 by 720.
                    int w = (extra & 0xFFFF0000) >> 16;
                    int h = (0xFFFF & extra);
                    listener.onVideoSizeChange(getPlayerId(), w, h);
                }
                break;
            }
            case 104:
                onStreamDisconnect();
                break;
            default: {
                if (listener != null) {
                    listener.onInfo(getPlayerId(), what, extra, null);
                }
                break;
            }
        }
    }

    /**
     * Data code 4 is dropped, and unlisted codes are forwarded only when positive.
     */
    @Override
    public void onData(FxPlayer p, int what, int extra, byte[] data) {
        switch (what) {
            case 13: {
                onStreamConnected(data);
                break;
            }
            case 14: {
                if (listener != null) {
                    int width = (extra & 0xFFFF0000) >> 16;
                    int height = (0xFFFF & extra);
                    listener.onCaptureVideoData(getPlayerId(), width, height, data);
                }
                break;
            }
            case 6: {
                if (listener != null) {
                    // The bytes are decoded as UTF-8 text and passed along with extra as the stuck
                    // time.
                    String des = new String(data, Charset.forName("UTF-8"));
                    listener.onAudioStuckTime(getPlayerId(), extra, des);
                }
                break;
            }
            case 4:
                break;
            case 1:
            case 2:
            case 8:
            case 15:
            case 16:
                dispatchMediaSync(what, extra, data);
                break;
            default: {
                if (listener != null) {
                    if (what > 0) {
                        listener.onInfo(getPlayerId(), what, extra, data);
                    }
                }
            }
        }
    }

    /**
     * Heartbeat step, run only while still at status 1 with an active request: it counts a retry,
     * re-sends status 1 so checkStall can time out, and asks the cache for fresh stream info.
     */
    private void sendHeartbeat() {
        if (playStatus == 1 && state.startKid > 0) {
            state.retryCount++;
            notifyPlayStatus(1);
            StreamInfoCache.getInstance().requestStreamInfo(timeoutMs, state.startKid);
        }
    }

    /**
     * 每重试3次重新请求一次流信息
     */
    private void retryStream() {
        // Counts the attempt, and on every third one (3, 6, 9 and so on) also refreshes stream
        // info, before asking the dispatcher for an address and playing it.
        if (state.startKid > 0) {
            notifyPlayStatus(1);
            state.retryCount++;
            if (state.retryCount % 3 == 0) {
                StreamInfoCache.getInstance().requestStreamInfo(timeoutMs, state.startKid);
            }
            StreamAddress sa = StreamDispatcher.getInstance().getStreamAddress(timeoutMs, state.startKid);
            if (sa != null) {
                playStream(sa);
            }
        }
    }

    /**
     * Backs off as both the time since startTime and retryCount grow, and both limits of a tier
     * must hold. For example, 3 s and 2 retries give 500 ms, 10 s and 5 retries give 1000 ms, and
     * 10 s with 9 retries gives 2000 ms. Beyond 30 s or 12 retries the delay is 4000 ms, and with
     * no active request it is a flat 2000 ms.
     */
    private int getRetryInterval() {
        int retryInterval = 2000;
        if (state.startKid > 0) {
            int duration = 0;
            if (state.startTime > 0) {
                duration = (int) (SystemClock.uptimeMillis() - state.startTime);
            }
            if (duration < 5000 && state.retryCount <= 4) {
                retryInterval = 500;
            } else if (duration < 15000 && state.retryCount <= 8) {
                retryInterval = 1000;
            } else if (duration < 30000 && state.retryCount <= 12) {
                retryInterval = 2000;
            } else {
                retryInterval = 4000;
            }
        }
        FxLog.debug(tag, "getRetryInterval:" + retryInterval);
        return retryInterval;
    }

    /**
     * Caller settings kept across stream switches; buildLiveParam and applyOptions copy them into
     * the player.
     */
    private class PlayOptions {
        boolean normalSpeed = true;
        boolean mute = false;
        boolean audioOnly = false;
        boolean lowLatency = false;
        int lowLatencyMs = 3000;
        boolean useFxRtc = false;
        HWGLRenderExtractFilter extractFilter = null;
    }

    /**
     * Runs heartbeat and retry commands on the looper chosen in the constructor, not inside player
     * callbacks.
     */
    private class PlayHandler extends Handler {
        public PlayHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (playerId >= 0 && msg != null) {
                FxLog.info(tag, "FAPlayerHandler handleMessage cmd:" + msg.what);
                switch (msg.what) {
                    case COMMND_STREAM_HEARTBEAT:
                        sendHeartbeat();
                        break;
                    case COMMAND_RETRY_STREAM:
                        retryStream();
                        break;
                    default:
                }
            }
        }

        /**
         * With checkDuplicate, a command that is already queued is not queued again, so the first
         * delay wins; a timeout of 0 or less sends the command at once.
         */
        private synchronized void postCommand(int cmd, final int timeout, boolean checkDuplicate) {
            if (checkDuplicate && hasMessages(cmd)) {
                FxLog.info(tag, "hasMessages will be return!");
                return;
            }
            FxLog.info(tag, "FAPlayerHandler sendMsg cmd:" + cmd + " delay:" + timeout);
            Message msg = obtainMessage(cmd);
            if (timeout > 0)
                sendMessageDelayed(msg, timeout);
            else
                sendMessage(msg);
        }

        private void cancelCommand(int cmd) {
            removeMessages(cmd);
        }

        /**
         * Removes codes 0 to 2, which include both commands this handler posts.
         */
        private void cancelAll() {
            for (int i = 0; i < 3; i++) {
                cancelCommand(i);
            }
        }
    }
}
