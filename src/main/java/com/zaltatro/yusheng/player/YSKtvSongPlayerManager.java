/*
 * Drives karaoke accompaniment playback for one process-wide player. A song passed to playSong is
 * first checked for charge privilege, then taken from a verified local file or downloaded. It is
 * then played either through a lazily created stream pusher (modes 1 and 3) or through the Zego
 * chorus media player (mode 2). Download results come back through the DownloadManager2 listener
 * into onDownloadItem, which acts only on the song held in downloadingSong and hands it on to
 * startPlayFromEntity. The pusher's prepared and completion callbacks, and chorus states passed to
 * sendMetaData, drive the remote PlayerListener and the lyric listener. playMode is set through
 * setViperEffect, and most playback calls route on it, so it should be set before playing or
 * querying.
 */
package com.zaltatro.yusheng.player;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.entity.ConsoleLiveSetting;
import com.zaltatro.android.kuqun.lyric.LyricPositionListener;
import com.zaltatro.android.kuqun.lyric.SongLyricEntity;
import com.zaltatro.android.kuqun.player.ZegoOrderHelper;
import com.zaltatro.android.kuqun.song.FxSongEntity;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.android.zego.kuqun.ZegoServiceUtil;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.player.fxplayer.player.music.AudioExtParam;
import com.zaltatro.common.player.fxplayer.pusher.ThridPusher;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.api.ModuleApiProvider;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.FAThridStreamPusherManager;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IFAStreamPusherManager;
import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.pusher.IRecorderStatusCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.util.SongFileVerifier;
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager2;
import com.zaltatro.dorvatia.modul.filemanager.entity.DownloadItem;
import com.zaltatro.dorvatia.yusheng.player.SongPrivilegeChecker;
import com.zaltatro.framework.service.KugouPlaybackAction;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * KTV歌曲播放控制
 */
public class YSKtvSongPlayerManager implements SongPrivilegeChecker.PrivilegeListener,KugouPlaybackAction,ISongPlayer {
    /**
     * Receives play, stop, pause, downloading and state-change events; each call is wrapped in a
     * RemoteException catch, so a failing listener only prints a stack trace.
     */
    private com.zaltatro.common.player.manager.PlayerListener remotePlayer;
    private LyricPositionListener lyricCallback;
    private DownloadManager2 fileManager;
    /**
     * Song whose download results onDownloadItem and onPrivilegeError accept; resetDownloadState
     * clears it when a download finishes or fails, or when the pusher reports prepared.
     */
    private FxSongEntity downloadingSong;
    /**
     * Song handed to the player last; set before playback starts and cleared on stop, on
     * accompaniment completion and when the chorus player ends.
     */
    private FxSongEntity playingSong;
    /**
     * Status of the previous accepted download event, compared for status 5 so that repeated
     * events with the same status start playback only once; playSong resets it to 0.
     */
    private int lastDownloadStatus;
    /**
     * -10 lies outside the (-5, 5) window that applyInitialVolume checks, so by default no volume
     * is pushed to a newly created pusher.
     */
    private float playVolume = -10;
    private float recordVolume = -10;
    /**
     * Integer code written by the transport and download methods: 1 in notifyDownloading, 2 in
     * stopRemote, 3 in resume, 4 in pause, 12 in stop, and 5 or 12 in notifyDownloadState.
     */
    private int playState = 12;
    /**
     * 1 普通K歌模式, 2 实时合唱模式, 3 single模式
     */
    private int playMode;

    private PlayerListener stateCallback;
    /**
     * Set to true at the start of playSong and back to false when the pusher reports prepared.
     */
    private boolean preparing;
    /**
     * 要跳转的位置,准备完成时立即跳转
     */
    private int pendingSeekPosition;
    private boolean autoPlay = true;
    private static final byte[] lock = new byte[0];

    /**
     * Reads the singleton without creating it, so this stays false until some call has built the
     * pusher.
     */
    public static boolean isPusherReady() {
        return instance != null && instance.streamPusherManager != null;
    }

    /**
     * 私有构造函数
     */
    private YSKtvSongPlayerManager() {
        // The download adapter may yield null; both uses of fileManager check for that, and
        // addDownloadTask then reports that no file exists.
        fileManager = AdapterManager.getFactory().getDownloadAdapter().getFileManager(getAppContext());

        if (fileManager != null) {
            fileManager.addListener(downloadListener);
        }

        // Passing this makes onChargeRequired and onPrivilegeError the callbacks for charged songs
        // checked in playSong.
        songChecker = new SongPrivilegeChecker(getAppContext(), this);
        /* 注册到管理器 */
        SongPlayerRegistry.INSTANCE.register(this);
        setAutoPlay(true);
    }

    /**
     * Double-checked locking on the volatile instance builds one manager per process; the
     * constructor adds a download listener and registers with SongPlayerRegistry, so it must run
     * only once.
     */
    public static ISongPlayer getInstance() {
        if (instance == null) {
            synchronized (YSKtvSongPlayerManager.class) {
                if (instance == null) instance = new YSKtvSongPlayerManager();
            }
        }
        return instance;
    }

    private static volatile YSKtvSongPlayerManager instance;

    /**
     * 流播放管理类
     */
    private volatile IFAStreamPusherManager streamPusherManager;

    private void logWithThread(String msg) {
        KgLog.logDebugWithTag("YSKtvSongPlayerManager", Thread.currentThread().getName() + ":" + msg);
    }

    @Override
    public boolean isAccompanimentEnabled() {
        // Mode 2 (real-time chorus) is the only mode that routes to the Zego chorus player.
        return playMode == 2;
    }

    /**
     * 当前是否普通K歌模式
     */
    private boolean isNormalKtvMode() {
        return playMode == 1;
    }

    public boolean isSingleMode() {
        return playMode == 3;
    }

    /**
     * Routes on playMode: modes 1 and 3 ask the pusher, which getPusherManager creates on first
     * use; mode 2 asks the chorus player; any other mode, including the initial 0, logs a warning
     * and returns 0.
     */
    @Override
    public long getPlayPosition() {
        if (isNormalKtvMode() || isSingleMode()) {
            return getPusherManager().getPlayPositionMs();
        } else if (isAccompanimentEnabled()) {
            return ZegoServiceUtil.getChorusMediaPlayPosMs();
        } else {
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("YSKtvSongPlayerManager", "逻辑错误调用--getPlayPositionMs");
            }
            return 0;
        }
    }

    /**
     * Same routing as getPlayPosition, with the same 0 result for an unset or unknown mode.
     */
    @Override
    public long getDuration() {
        if (isNormalKtvMode() || isSingleMode()) {
            return getPusherManager().getPlayDurationMs();
        } else if (isAccompanimentEnabled()) {
            return ZegoServiceUtil.getChorusMediaDurationMs();
        } else {
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("YSKtvSongPlayerManager", "逻辑错误调用--getPlayDurationMs");
            }
            return 0;
        }
    }

    /**
     * With an unknown mode nothing happens; modes 1 and 3 may create the pusher here.
     */
    @Override
    public void setExtendAudioTrack(boolean extend) {
        if (isNormalKtvMode() || isSingleMode()) {
            getPusherManager().enableExtendAudioTrack(extend);
        } else if (isAccompanimentEnabled()) {
            ZegoServiceUtil.enableExtendAudioTrack(extend);
        }
    }

    /**
     * Returns 0 for any mode other than 1, 2 or 3.
     */
    @Override
    public int getAudioTrackCount2() {
        if (isNormalKtvMode() || isSingleMode()) {
            return getPusherManager().getAudioTrackCount();
        } else if (isAccompanimentEnabled()) {
            return ZegoServiceUtil.getAudioTrackCount();
        } else {
            return 0;
        }
    }

    /**
     * The pusher takes an int, so the position is narrowed from long; the chorus path sends the
     * full value as a Zego order.
     */
    @Override
    public void seekTo2(long position) {
        if (isNormalKtvMode() || isSingleMode()) {
            getPusherManager().seekTo((int) position);
        } else if (isAccompanimentEnabled()) {
            ZegoOrderHelper.sendZegoOrder32(position);
        }
    }

    /**
     * Acts on an existing pusher whatever the mode; with no pusher nothing changes, not even
     * playState or the listener.
     */
    @Override
    public void pause() {
        if (streamPusherManager != null) {
            streamPusherManager.pausePlay();
            playState = 4;
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YSKtvSongPlayerManager", "pause --- ");
            }
            onStateChanged();
        }
    }

    /**
     * Fires the state callback's onPlayComplete before restarting; only modes 1 and 3 restart the
     * pusher, while playState becomes 3 and onPlay is sent in every mode.
     */
    @Override
    public void resume() {
        if (streamPusherManager != null) {
            notifyPauseCallback();
            if (isNormalKtvMode() || isSingleMode()) {
                streamPusherManager.startPlay();
            } else {
                isAccompanimentEnabled();
            }
            playState = 3;
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YSKtvSongPlayerManager", "play --- ");
            }
            onStateChanged();
            notifyPlaying();
        }
    }

    private void notifyPlaying() {
        if (this.remotePlayer != null) {
            try {
                remotePlayer.onPlay();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clearing with true drops playingSong and downloadingSong, so download events still arriving
     * for the stopped song are ignored afterwards.
     */
    @Override
    public void stop() {
        if (streamPusherManager != null) {
            streamPusherManager.stopPlay();
            playState = 12;
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YSKtvSongPlayerManager", "stop --- ");
            }
            clearPlaying(true);
            onStateChanged();
        }
    }

    @Override
    public void play() {

    }

    @Override
    public void reset() {

    }

    /**
     * 合唱播放器状态通知
     *
     * @param state 状态
     */
    @Override
    public void sendMetaData(String audioSettings, int state) {
        // isChorusReady checks the singleton's pusher, which is this object's own pusher, so the
        // notifyState calls below do not run on a null pusher.
        if (!isChorusReady()) {
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("YSKtvSongPlayerManager", "onChorusMediaState --已关闭模式");
            }
            return;
        }
        // Maps chorus player states onto pusher states: 4 becomes 2 after start and lyric setup, 2
        // or 7 become 5 after stop, 5 becomes 3 and 6 becomes 4; other values are ignored.
        switch (state) {
            case 4:
                if (KgLog.isLogEnabled()) {
                    KgLog.logInfoDual("YSKtvSongPlayerManager", "onChorusMediaState --伴奏开始播放");
                }
                notifyStarted();
                // Uses the song stored by playSong to apply a pending seek, set headset mode and
                // send lyric data for the chorus path.
                onChorusPrepared(playingSong);
                notifyPlaying();
                streamPusherManager.notifyState(2);
                break;
            case 2:
            case 7:
                if (KgLog.isLogEnabled()) {
                    KgLog.logInfoDual("YSKtvSongPlayerManager", "onChorusMediaState --伴奏播放完毕");
                }
                notifyStopped();
                clearPlayingSong();
                streamPusherManager.notifyState(5);
                break;
            case 5:
                streamPusherManager.notifyState(3);
                break;
            case 6:
                streamPusherManager.notifyState(4);
                break;
            default:
                break;
        }
    }

    /**
     * 释放播放器
     */
    private void releasePusher() {
        // Locks the same monitor as getOrCreatePusher, so release and creation do not interleave;
        // recording stops before the pusher is released, and the field is nulled so the next use
        // builds a fresh pusher.
        synchronized (this) {
            IFAStreamPusherManager pm = streamPusherManager;
            if (pm != null) {
                pm.stopRecord();
                pm.release();
                streamPusherManager = null;
            }
        }
    }

    @Override
    public void release() {
        // Drops the pusher and unregisters from SongPlayerRegistry; the singleton instance itself
        // is kept.
        releasePusher();
        SongPlayerRegistry.INSTANCE.unregister(this);
    }

    /**
     * 获取播放器
     * <p>
     * 调用时才启动
     */
    @Override
    public IFAStreamPusherManager getPusherManager() {
        // May return null when the native library failed to load while the pusher was being built.
        return getOrCreatePusher(0);
    }

    /**
     * With false, nothing is cleared.
     */
    private void clearPlaying(boolean killProcess) {
        if (killProcess) {
            playingSong = null;
            resetDownloadState();
        }
    }

    private void resetDownloadState() {
        downloadingSong = null;
        lastDownloadStatus = 0;
    }

    private Context getAppContext() {
        return AppRuntime.getContext();
    }

    /**
     * Double-checked creation on the volatile field; on UnsatisfiedLinkError the error is logged
     * and the field stays null, and the volume and listener setup that follows then does nothing.
     */
    protected IFAStreamPusherManager getOrCreatePusher(final int mode) {
        if (streamPusherManager == null) {
            synchronized (this) { //等待创建
                if (streamPusherManager == null) {
                    try {
                        streamPusherManager = new FAThridStreamPusherManager(getAppContext());
                    } catch (UnsatisfiedLinkError e) {
                        KgLog.logException(e);
                    }
                    applyInitialVolume();
                    bindPusherListener();
                }
            }
        }
        return streamPusherManager;
    }

    private void bindPusherListener() {
        if (streamPusherManager == null) {
            return;
        }
        // Only onData has behavior: raw sound blocks from the pusher go unchanged to the Zego
        // service, while errors, info and events are ignored.
        streamPusherManager.setOnPusherListener(new ThridPusher.OnFxPusherListener() {
            @Override
            public void onError(ThridPusher pusher, int errNo, int param2) {

            }

            @Override
            public void onInfo(ThridPusher pusher, int v1, int v2) {

            }

            @Override
            public void onData(ThridPusher thridPusher, int channel, int size, byte[] byteBuf) {
                ZegoServiceUtil.onRecordSoundByPlayer(channel, size, byteBuf);
            }

            @Override
            public void onEvent(ThridPusher pusher, int what, int extra) {

            }
        });
    }

    @Override
    public int getScoreValue() {
        return 3;
    }

    @Override
    public void setAccompanimentMute(boolean mute) {

    }

    /**
     * Forwards only to an existing pusher; without one, the call only logs.
     */
    @Override
    public void setPlayVolume(float playVolume) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(tag(), "setPlayVolumeForMixer --- 设置音量:" + playVolume);
        }
        if (streamPusherManager != null) {
            streamPusherManager.setPlayVolume(playVolume);
        }
    }

    /**
     * Like setPlayVolume, this has no effect other than logging until a pusher exists.
     */
    public void setRecordVolume(float recordVolume) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(tag(), "setRecordVolume --- 设置内采音量 = " + recordVolume);
        }
        if (streamPusherManager != null) {
            streamPusherManager.setRecordVolume(recordVolume);
        }
    }

    /**
     * 下载管理器
     */
    private DownloadManager2.DownloadListener downloadListener = new DownloadManager2.DownloadListener() {
        // Success events go to onDownloadItem, which filters them by hash and status; failures are
        // only logged here.
        @Override
        public void onDownloadSuccess(DownloadItem item) {
            YSKtvSongPlayerManager.this.onDownloadItem(item);
        }

        @Override
        public void onDownloadFail(String hash) {
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("YSKtvSongPlayerManager", "onProgressDelete -- hash" + hash);
            }
        }
    };

    protected String tag() {
        return "YSKtvSongPlayerManager";
    }

    @Override
    public void onDownloadItem(DownloadItem item) {
        // An empty hash for the pending song, including when no song is pending, rejects every
        // item.
        String songHash = "";
        if (downloadingSong != null) {
            songHash = downloadingSong.getPlayAccHash();
        }
        //不是当前下载的
        if (!TextUtils.equals(item.getHash(), songHash) || TextUtils.isEmpty(songHash)) {
            return;
        }

        // Worked case: a charged song gets status 5 with a path twice. The first event starts
        // playback and leaves lastDownloadStatus at 5; the second returns at the equality check.
        switch (item.getStatus()) {
            case 1://下载成功，开始播放
                // true makes onDownloadFinish reset the download state, yet lastDownloadStatus is
                // set to 1 at the end of this method.
                onDownloadFinish(item, downloadingSong, true);
                break;

            case 4://下载失败
                if (KgLog.isLogEnabled()) {
                    KgLog.logWarn("YSKtvSongPlayerManager", "onDownloadProgressChange -- 下载失败getStatus：" + item.getStatus());
                }
                // Because downloadingSong is cleared first, notifyRemoteState requests no lyric
                // here; in the stopped case below the song is kept and its lyric is requested.
                resetDownloadState();
                notifyDownloadState(1);
                break;

            case 3://下载停止
                if (KgLog.isLogEnabled()) {
                    KgLog.logWarn("YSKtvSongPlayerManager", "onDownloadProgressChange -- 下载停止getStatus：" + item.getStatus());
                }

                notifyDownloadState(2);
                break;

            case 5:
                // These early returns skip the lastDownloadStatus update at the end of the method.
                if (TextUtils.isEmpty(item.getPath())) {
                    return;
                }
                if (downloadingSong == null) {
                    return;
                }
                // 免费歌在下载完成后添加并播放，此处不需要重复调用
                if (downloadingSong.isFreeSong()) {
                    return;
                }
                if (lastDownloadStatus == item.getStatus()) {
                    return;
                }
                onDownloadFinish(item, downloadingSong, false);
                break;
            default:
                onDownloadProgressChange(item);
                break;
        }
        // Reached by every branch that does not return early, including status 1 and 4 after their
        // resets.
        lastDownloadStatus = item.getStatus();
    }

    /**
     * 下载进度刷新
     *
     * @param item
     */
    private void onDownloadProgressChange(DownloadItem item) {
    }

    private final SongPrivilegeChecker songChecker;

    /**
     * A charged song's address was fetched and its download started: it becomes the song whose
     * download onDownloadItem waits for.
     */
    @Override
    public void onChargeRequired(FxSongEntity song) {
        downloadingSong = song;
    }

    /**
     * Matches on songHash. On a match the remote listener gets state 1, playState becomes 5, and
     * its lyric is requested because downloadingSong is kept.
     */
    @Override
    public void onPrivilegeError(FxSongEntity song, String declare) {
        if (KgLog.isLogEnabled()) {
            KgLog.logWarn("YSKtvSongPlayerManager", "onDownloadFeesFail --- 收费歌曲下载失败:" + declare + song);
        }
        String songHash = "";
        if (downloadingSong != null) {
            songHash = downloadingSong.songHash;
        }

        if (!song.songHash.equals(songHash)) {
            return;
        }

        notifyDownloadState(1);
    }

    /**
     * 下载完成（也可能直接获得下载路径）
     *
     * @param item
     */
    private void onDownloadFinish(DownloadItem item, FxSongEntity song, boolean downloadFinish) {
        // Verification runs only for free songs. A failed check aborts only when downloadFinish is
        // true; otherwise playback goes on with the path as given.
        if (song == null) {
            return;
        }

        if (song.isFreeSong()) {
            if (!SongFileVerifier.verify(item.getPath(), item.getHash())) {
                //免费歌曲下载完成,校验失败
                if (downloadFinish) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logWarn("YSKtvSongPlayerManager", "songDownloadFinish --- 免费歌曲下载失败:" + item.getPath());
                    }
                    notifyDownloadState(1);
                    return;
                }
            }
        }
        // Sends onStop and sets playState to 2 before the new song starts.
        stopRemote();
        //下载完毕
        if (downloadFinish) {
            resetDownloadState();
        }
        // Copies the file's metadata into the song so that startPlayFromEntity reads the
        // downloaded path, bit rate, size and ids.
        song.songPath = item.getPath();
        song.bitRate = item.getBitRate();
        song.createTime = item.getCreateTime();
        song.fileSize = item.getSize();
        song.songId = item.getSongId();
        song.mixSongId = item.getMixSongId();

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSKtvSongPlayerManager", "songDownloadFinish --- 下载完成:" + song + ", downloadFinish = " + downloadFinish);
        }
        startPlayFromEntity(song);
    }

    /**
     * 下载状态改变时通知状态改变
     *
     * @param state
     */
    private void notifyDownloadState(int state) {
        // Example: notifyDownloadState(1) sets playState to 5 and reports 1;
        // notifyDownloadState(2) sets 12 and reports 2.
        playState = state == 1 ? 5 : 12;
        notifyRemoteState(state);
    }

    private void stopRemote() {
        playState = 2;
        if (remotePlayer != null) {
            try {
                remotePlayer.onStop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If the privilege checker returns true, the song is treated as charged and waits for
     * onChargeRequired and the download listener. Otherwise it is marked free and played at once
     * from a verified local file, or downloaded and started later from onDownloadItem status 1.
     */
    @Override
    public void playSong(FxSongEntity song) {
        preparing = true;
        lastDownloadStatus = 0;
        // Clears the previous lyric display before any state for the new song is reported.
        notifyLyricReset();
        //收费歌曲
        if (songChecker.checkPrivilege(song)) {
            setDownloadingSong(song);
            if (!autoPlay) {//非自动播放时先请求歌词
                // Only when autoPlay is off; otherwise onPrepared requests the lyric once the
                // pusher is ready.
                requestLyric(song);
            }
            return;
        }

        song.setIsFreeSong(1);
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("YSKtvSongPlayerManager", "checkToPlaySong --- 免费歌曲:" + song);
        }
        //免费的歌曲直接下载
        if (addDownloadTask(false, song)) {
            //文件已存在,直接播放
            startPlayFromEntity(song);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    @Override
    public int getSingJudge() {
        return 0;
    }

    @Override
    public int getImmediateDisplay() {
        return 0;
    }

    /**
     * 是否正在播放歌曲
     */
    @Override
    public boolean isPlaying() {
        // Every mode other than 1 and 3, including the initial 0, asks the chorus player.
        if (isNormalKtvMode() || isSingleMode()) {
            return streamPusherManager != null && streamPusherManager.isPlaying();
        } else {
            return ZegoServiceUtil.isPlayingWithChorusMedia();
        }
    }

    @Override
    public void setReverbType(int reverbType) {

    }

    @Override
    public void enableScoring(boolean enable) {
        IFAStreamPusherManager pm = streamPusherManager;
        if (pm != null) {
            pm.enableScoring(enable);
        }
    }

    @Override
    public boolean isTrueSinging() {
        return false;
    }

    @Override
    public void setPlayerListener(com.zaltatro.common.player.manager.PlayerListener listener) {
        remotePlayer = listener;
    }

    @Override
    public void setLyricListener(LyricPositionListener callback) {
        lyricCallback = callback;
    }

    @Override
    public KGMusicWrapper getCurrentSong() {
        return null;
    }

    @Override
    public String getSongName() {
        if (playingSong != null) {
            return playingSong.songHash;
        }
        return "";
    }

    @Override
    public String getSongId() {
        if (playingSong != null) {
            return playingSong.songName;
        }
        return "";
    }

    @Override
    public int getPlayerStatus() {
        return 0;
    }

    /**
     * Unlike getPlayPosition, this ignores playMode and never creates a pusher; it returns 0 when
     * none exists.
     */
    @Override
    public long getPlayProgress() {
        if (streamPusherManager != null) {
            return streamPusherManager.getPlayPositionMs();
        }
        return 0;
    }

    /**
     * 添加下载任务
     *
     * @return 文件是否存在 true 下载完成（文件存在）false文件不存在
     */
    public boolean addDownloadTask(boolean useOnline, FxSongEntity song) {
        String singer = song.singer;
        String songName = song.songName;
        String hash;
        // usedAccHash picks which hash is looked up and downloaded.
        if (song.usedAccHash) {
            hash = song.getPlayAccHash();
        } else {
            hash = song.songHash;
        }
        long mixSongId = song.mixSongId;
        long songId = song.songId;
        int albumId = (int) song.albumId;

        long createTime = song.createTime;

        // With no file manager nothing is downloaded and false is returned, so the free path of
        // playSong starts nothing.
        if (null == fileManager) {
            return false;
        }
        // A cached item counts only with a non-empty path and status 1; any other state starts a
        // new download.
        DownloadItem item = fileManager.getDownloadItem(hash);

        //下载文件不存在 发起下载请求
        if (null == item || TextUtils.isEmpty(item.getPath()) || item.getStatus() != 1) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YSKtvSongPlayerManager", "addDownloadTask --- 添加下载任务3:" + songName + hash + song.logHash());
            }
            notifyDownloading();
            setDownloadingSong(song);
            fileManager.startDownload(hash, singer, songName, songId, albumId, useOnline, mixSongId, createTime);
        }
        //文件存在，校验一次文件
        else {
            // Only path, mixSongId and createTime are copied here, so bitRate, fileSize and songId
            // keep the song's own values when startPlayFromEntity reads them.
            if (SongFileVerifier.verify(item.getPath(), item.getHash())) {
                song.songPath = item.getPath();
                song.mixSongId = item.getMixSongId();
                song.createTime = item.getCreateTime();
                if (KgLog.isLogEnabled()) {
                    KgLog.logInfoDual("YSKtvSongPlayerManager", "addDownloadTask --- 预先下载完毕1:" + song);
                }
                return true;
            } else {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("YSKtvSongPlayerManager", "addDownloadTask --- 添加下载任务2:" + songName + hash + song.logHash());
                }
                notifyDownloading();
                setDownloadingSong(song);
                //校验失败,重新下载
                fileManager.startDownload(hash, singer, songName, songId, albumId, useOnline, mixSongId, createTime);
            }
        }
        return false;
    }

    /**
     * 开始下载时通知状态改变
     */
    private void notifyDownloading() {
        playState = 1;
        if (remotePlayer != null) {
            try {
                remotePlayer.onDownloading();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopRecord() {
        IFAStreamPusherManager pm = streamPusherManager;
        if (pm != null) {
            pm.stopRecord();
        }
    }

    @Override
    public void setDownloadingSong(FxSongEntity song) {
        downloadingSong = song;
    }

    @Override
    public void setLiveSetting(ConsoleLiveSetting liveSetting) {
        // Effect type 1 sets reverb and type 2 sets voice change, both with the same effect id;
        // other types are ignored. getPusherManager may create the pusher here.
        if (liveSetting == null) {
            return;
        }

        // 1 混响, 2 变声
        if (liveSetting.getEffectType() == 1) {
            getPusherManager().effect_setReverbType(liveSetting.getEffectId());
        } else if (liveSetting.getEffectType() == 2) {
            getPusherManager().effect_setChangeType(liveSetting.getEffectId());
        }
    }

    @Override
    public void setViperEffect(int playMode) {
        // Stores the play mode (1, 2 or 3) that the routing methods read; nothing else changes.
        this.playMode = playMode;
    }

    /**
     * Songs not marked free count as vip, so their stored pointer is passed for playback. The path
     * and metadata come from fields that addDownloadTask or onDownloadFinish filled.
     */
    public void startPlayFromEntity(FxSongEntity song) {
        String singer = song.singer;
        String songName = song.songName;
        String hash = song.getPlayAccHash();
        int bitRate = song.bitRate;
        long mixSongId = song.mixSongId;
        long songId = song.songId;
        long createTime = song.createTime;
        boolean vip = !song.isFreeSong();
        String path = song.songPath;
        long fileSize = song.fileSize;
        long streamPtr = song.pointer;
        playSong(song, path, singer, songName, hash, bitRate, songId, mixSongId, createTime, streamPtr, fileSize, vip);
    }

    public void playSong(FxSongEntity song, String path, String singer, String songName, String hash,
                         int bitRate, long songId, long mixSongId, long createTime, long pointer, long fileSize,
                         boolean vip) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSKtvSongPlayerManager", "playSong --- 准备播放:" + path + " songName:" + songName);
        }
        // Builds the pusher if needed; if native loading failed it stays null and the song is not
        // played.
        synchronized (this) {
            streamPusherManager = getOrCreatePusher(1);
        }
        if (streamPusherManager == null) {
            return;
        }
        if (isNormalKtvMode() || isSingleMode()) {
            // The listeners capture this call's arguments so the prepared callback can report them
            // without reading the song again.
            setAccompanyListeners(path, singer, songName, hash, bitRate, songId, mixSongId, createTime, fileSize, vip);
        }
        // Shares the pusher with BaseSongPlayer's companion before playback begins.
        BaseSongPlayer.Companion.setPusherManager(streamPusherManager);
        AudioExtParam param = new AudioExtParam();
        param.path = path;
        param.playType = AudioExtParam.MPT_Accompany;
        param.songHash = hash;
        param.songName = songName;
        if (KgLog.isLogEnabled()) {
            logWithThread("playSong --- pointer:" + param.streamPtr
                    + " path:" + param.path
                    + " songHash:" + param.songHash
                    + " songName:" + param.songName
                    + " isKtvNormalMode:" + isNormalKtvMode()
                    + " isChorusMode:" + isAccompanimentEnabled());
        }
        // Set before playback starts so that chorus state 4 in sendMetaData finds the song; with a
        // mode other than 1, 2 or 3 the song is recorded but nothing plays.
        playingSong = song;
        if (isNormalKtvMode() || isSingleMode()) {
            //VIP歌曲需要定位内存地址,因此将内存地址信息复制到播放参数中
            if (vip) {
                param.playType = AudioExtParam.MPT_Vip;
                param.streamPtr = pointer;
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("YSKtvSongPlayerManager", "playSong --- pointer:" + param.streamPtr);
                }
            }
            streamPusherManager.playAccompany(param);
        } else if (isAccompanimentEnabled()) {
            if (KgLog.isLogEnabled()) {
                logWithThread("playSong --- 实时合唱 准备播放:" + path + " songName:" + songName
                        + " hash:" + song.getAccDownLoadHash());
            }
            // The chorus player gets the accompaniment download hash rather than the hash
            // argument, and the pointer in two parameter positions.
            ZegoServiceUtil.playSongWithChorusMediaPlayer(path, song.getAccDownLoadHash(), 0, pointer, pointer);
        }
    }

    /**
     * Called again for each song in modes 1 and 3, each time capturing that song's arguments in
     * new listener objects.
     */
    private void setAccompanyListeners(final String path, final String singer, final String songName, final String hash, final int bitRate,
                                       final long songId, final long mixSongId, final long createTime, final long fileSize, final boolean vip) {
        streamPusherManager.setOnAccompanyCompletionListener(new IRecorderStatusCallback.OnAccompanyCompletionListener() {
            @Override
            public void onAccompanyCompletion(IFAStreamPusherManager iFAStreamPusherManager) {
                // Clears playingSong before stop is reported, so getSongName and getSongId return
                // empty strings from then on.
                if (streamPusherManager != null) {
                    playingSong = null;
                }
                if (KgLog.isLogEnabled()) {
                    KgLog.logInfoDual(tag(), "onAccompanyCompletion --- 播放完毕？:" + streamPusherManager);
                }
                notifyStopped();
                clearPlayingSong();
            }
        });
        streamPusherManager.setOnAccompanyPreparedListener(new IRecorderStatusCallback.OnAccompanyPreparedListener() {
            @Override
            public void onAccompanyPrepared(IFAStreamPusherManager iFAStreamPusherManager) {
                // Clears preparing and the download state first, so late download events for this
                // song are ignored even if playback does not go on.
                preparing = false;
                resetDownloadState();
                if (streamPusherManager == null) {
                    return;
                }
                if (KgLog.isLogEnabled()) {
                    KgLog.logInfoDual(tag(), "onAccompanyPrepared --- 准备完毕");
                }
                // If the mode changed to chorus or the pusher was released while preparing,
                // nothing is started or reported.
                if (!isReadyForPlay()) {
                    return;
                }
                notifyStarted();
                onPrepared(path, singer, songName, hash, bitRate, songId, mixSongId, createTime, fileSize, vip);
            }
        });
        streamPusherManager.setOnAccompanyErrorListener(new IRecorderStatusCallback.OnAccompanyErrorListener() {
            @Override
            public void onAccompanyError(IFAStreamPusherManager iFAStreamPusherManager, int errorType, int what) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(tag(), "onAccompanyError 播放出错 what = " + errorType + ", extra = " + what);
                }
            }
        });
    }

    /**
     * 应用初始音量
     */
    protected void applyInitialVolume() {
        // Both fields start at -10, outside the window, so a new pusher keeps its own volume
        // unless the fields hold other values.
        if (playVolume > -5.0f && playVolume < 5.0f) {
            setPlayVolume(playVolume);
        }
        if (recordVolume > -5.0f && playVolume < 5.0f) {
            setRecordVolume(recordVolume);
        }
    }

    /**
     * Besides reporting the state, requests the lyric of any song still pending download, so
     * failure paths that keep downloadingSong still show its lyric.
     */
    protected void notifyRemoteState(int state) {
        if (remotePlayer != null) {
            try {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDefault(tag());
                }
                remotePlayer.onPlayStateChanged(state, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (downloadingSong != null) {
            requestLyric(downloadingSong);
        }
    }

    protected void notifyStopped() {
        if (remotePlayer != null) {
            try {
                remotePlayer.onStop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放时通知状态改变
     */
    private void notifyStarted() {
        if (remotePlayer != null) {
            try {
                remotePlayer.onPlay();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setKtvCloudMode(boolean on) {

    }

    protected void notifyLyricReset() {
        if (null != lyricCallback) {
            try {
                lyricCallback.onLyricStop();
            } catch (RemoteException e) {
                KgLog.logThrowable("FATAL", e);
            }
        }
    }

    /**
     * stateCallback is optional; with none set, this does nothing.
     */
    protected void notifyPauseCallback() {
        if (stateCallback != null) {
            stateCallback.onPlayComplete();
        }
    }

    private void clearPlayingSong() {
        playingSong = null;
    }

    private void onProgressUpdate(long location, int totalTime) {

    }

    private void onPrepared(String path, String singer, String songName, String hash,
                            int bitRate, long songId, long mixSongId, long createTime, long fileSize, boolean vip) {
        if (streamPusherManager == null) {
            return;
        }
        // The int cast applies before the division, so 215730 ms becomes 215000 ms; this rounded
        // value also goes to the lyric request.
        int duration = ((int) streamPusherManager.getPlayDurationMs() / 1000) * 1000;
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSKtvSongPlayerManager", "--播放歌曲:" + songName
                    + " 时长:" + duration
                    + " hash:" + hash
                    + "  path:" + path);
        }
        if (pendingSeekPosition > 0) {
            streamPusherManager.seekTo(pendingSeekPosition);
            onProgressUpdate(pendingSeekPosition, duration);
            pendingSeekPosition = 0;
        }
        // autoPlay chooses between resume, which starts the pusher and sends onPlay, and only
        // reporting onPaused.
        if (autoPlay) {
            resume();
        } else {
            if (KgLog.isLogEnabled()) {
                KgLog.logInfoDual("YSKtvSongPlayerManager", "设置了不自动播放");
            }
            if (null != remotePlayer) {
                try {
                    remotePlayer.onPaused();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        //根据耳机插入状态设置耳机模式
        streamPusherManager.setHeadsetMode(ModuleApiProvider.getBusinessApi().headsetPlugged() ? 1 : 0);

        // Uses the hash argument, which startPlayFromEntity took from getPlayAccHash, and the
        // rounded duration.
        requestLyric(singer, songName, hash, bitRate, songId, mixSongId, createTime, duration);
    }

    /**
     * Uses songHash and the song's stored duration, unlike onPrepared, which passes the player's
     * rounded duration.
     */
    private void requestLyric(FxSongEntity song) {
        requestLyric(song.singer, song.songName, song.songHash, song.bitRate,
                song.songId, song.mixSongId, song.createTime, song.duration);
    }

    private void requestLyric(String singer, String songName, String hash, int bitRate,
                              long songId, long mixSongId, long createTime, long duration) {
        SongLyricEntity entity = new SongLyricEntity();
        entity.songId = songId;
        entity.singerName = singer;
        entity.songName = songName;
        entity.songHash = hash;
        entity.songLength = duration;

        entity.bitRate = bitRate;
        entity.mixSongId = mixSongId;
        entity.createTime = createTime;
        // An empty entity is only logged and no lyric is sent.
        if (entity.isEmpty()) {
            AppLog.debug("YSKtvSongPlayerManager", "数据不合理,不请求歌词：" + entity);
            return;
        }
        notifyLyric(duration, false, 0L, entity);
    }

    /**
     * The chorus counterpart of onPrepared. Duration comes from the chorus player, a pending seek
     * is sent as a Zego order, and the lyric entity is built from the song itself. Headset mode is
     * set only when that entity is not empty.
     */
    private void onChorusPrepared(FxSongEntity song) {
        if (!isChorusReady()) {
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("YSKtvSongPlayerManager", "handlePreparedForChorus -- 未成功下载歌词" + song);
            }
            return;
        }
        if (song == null) {
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("YSKtvSongPlayerManager", "handlePreparedForChorus -- 未成功下载歌词" + song);
            }
            return;
        }
        int duration = ((int) ZegoServiceUtil.getChorusMediaDurationMs() / 1000) * 1000;

        if (KgLog.isLogEnabled()) {
            logWithThread("--播放歌曲:" + song.songName
                    + " 时长:" + duration
                    + " hash:" + song.songHash
                    + "  path:" + song.songPath);
        }
        if (pendingSeekPosition > 0) {
            ZegoOrderHelper.sendZegoOrder32(pendingSeekPosition);
            onProgressUpdate(pendingSeekPosition, duration);
            pendingSeekPosition = 0;
        }
        SongLyricEntity entity = new SongLyricEntity();
        entity.getFromFxSongEntity(song);
        onLyricLoaded(entity);
        if (entity.isEmpty()) {
            KgLog.logWarn("YSKtvSongPlayerManager", "entity is empty,不请求歌词");
            return;
        }
        streamPusherManager.setHeadsetMode(KuqunFacade.isWiredHeadsetOn2(AppContext.getContext()) ? 1 : 0);
        notifyLyric(duration, false, 0L, entity);
    }

    private void onLyricLoaded(SongLyricEntity lyric) {
    }


    /**
     * Lyric listener errors are logged and do not stop playback handling.
     */
    private void notifyLyric(long duration, boolean autoDestroy, long delaysMillions, SongLyricEntity entity) {
        if (lyricCallback != null) {
            try {
                lyricCallback.onLyricPosition(entity, autoDestroy, duration, delaysMillions);
            } catch (RemoteException e) {
                KgLog.logException(e);
            }
        }
    }

    /**
     * Requires the singleton's pusher and a pusher mode (1 or 3); the prepared listener uses this
     * to drop results after a mode change or release.
     */
    private boolean isReadyForPlay() {
        return instance != null && instance.streamPusherManager != null && (isNormalKtvMode() || isSingleMode());
    }

    /**
     * Requires the singleton's pusher and chorus mode; sendMetaData and onChorusPrepared return
     * early without it.
     */
    private boolean isChorusReady() {
        return instance != null && instance.streamPusherManager != null && isAccompanimentEnabled();
    }

    private void onStateChanged() {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface KtvSongPlayerMode {
    }
}
