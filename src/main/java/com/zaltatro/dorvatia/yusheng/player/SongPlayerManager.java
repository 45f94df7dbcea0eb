/*
 * Drives song playback from request to sound. A song passed to playSong goes through a privilege
 * check, is fetched through the download manager unless a verified local file exists, and is then
 * played as accompaniment through a lazily created stream pusher. The pusher's prepared,
 * completion and error callbacks advance the shared SongQueue. Download callbacks come back
 * through onDownloadItem, which acts only on items whose hash matches currentSong. playState,
 * currentSong, lastSong, preparing, seekPosition and autoPlay are shared across these paths, and
 * changes are reported to an optional remote PlayerListener and an optional LyricPositionListener.
 */
package com.zaltatro.dorvatia.yusheng.player;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.entity.ConsoleLiveSetting;
import com.zaltatro.android.kuqun.lyric.LyricPositionListener;
import com.zaltatro.android.kuqun.lyric.SongLyricEntity;
import com.zaltatro.android.kuqun.song.FxSongEntity;
import com.zaltatro.android.zego.kuqun.ZegoServiceUtil;
import com.zaltatro.common.broadcast.BroadcastUtil;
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
import com.zaltatro.framework.service.KugouPlaybackAction;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.player.ISongPlayer;
import com.zaltatro.yusheng.player.PlayerApmReporter;
import com.zaltatro.yusheng.player.PlayerListener;
import com.zaltatro.yusheng.player.SongPlayerRegistry;
import com.zaltatro.yusheng.player.SongQueue;
import com.zaltatro.yusheng.player.BaseSongPlayer;
import com.zaltatro.yusheng.player.convert.SongConverter;

import java.util.List;

public abstract class SongPlayerManager implements SongPrivilegeChecker.PrivilegeListener, KugouPlaybackAction, ISongPlayer {
    /** 播放状态 */
    protected int playState = 12;

    /**
     * Receives buffering, prepared, play, completion, stop, error and state callbacks; every call
     * site checks for null and catches RemoteException, so a missing or failing listener does not
     * interrupt the playback flow.
     */
    protected com.zaltatro.common.player.manager.PlayerListener remotePlayer;
    /* 播放效果的接口 */
    protected PlayerListener playerEffect;
    /**
     * Created lazily by ensurePusher and set back to null by release; volume, progress, play,
     * pause and stop calls do nothing while it is null.
     */
    protected IFAStreamPusherManager streamPusherManager;
    /**
     * Zero-length array used only as the monitor that guards creating and releasing
     * streamPusherManager.
     */
    private final byte[] pusherLock = new byte[0];
    private LyricPositionListener lyricCallback;
    /**
     * Song last handed to playSong from playAll, queueSongs or reset. It is cleared on completion,
     * error, play() and release; queueSongs starts playback only while it is null, and playAll
     * compares against it before pausing.
     */
    private FxSongEntity lastSong;
    /**
     * 当前要播放的Key歌曲
     */
    private FxSongEntity currentSong;

    /** 上次下载狀態 */
    private int downloadStatus;

    /**
     * Stored by setReverbType and returned unchanged by getPlayerStatus; nothing else reads it.
     */
    private int playMode;

    /**
     * Resolved during field initialisation and may be null; in that case the constructor registers
     * no listener and addDownloadTask returns false without downloading.
     */
    private DownloadManager2 downloadManager = AdapterManager.getInstance().getDownloadAdapter().getFileManager(getAppContext());

    /**
     * Written by setAccompanimentMute and read back by isTrueSinging; no other code uses it.
     */
    private boolean looping;

    /**
     * 是否准备中
     */
    private boolean preparing;

    /**
     * 准备完成后是否自动播放
     */
    private boolean autoPlay;


    /**
     * 上次点播快进位置
     */
    private int seekPosition;

    /**
     * This object is the checker's listener, so privilege results return through onChargeRequired
     * and onPrivilegeError.
     */
    private final SongPrivilegeChecker freeSongChecker;

    /**
     * 构造函数
     */
    public SongPlayerManager() {

        // Field initialisers, including downloadManager and downloadListener, run before this
        // body, so both are already set here even though downloadListener is declared further
        // down.
        if (downloadManager != null) {
            downloadManager.addListener(downloadListener);
        }
        freeSongChecker = new SongPrivilegeChecker(getAppContext(), this);
    }


    @Override
    public IFAStreamPusherManager getPusherManager() {
        // Builds the pusher on first access, so this can return an instance before any song has
        // played; it returns null if native loading failed.
        return ensurePusher(0);
    }

    /**
     * A successful item is forwarded to onDownloadItem; a failure is only logged and leaves
     * playState and currentSong unchanged.
     */
    private DownloadManager2.DownloadListener downloadListener = new DownloadManager2.DownloadListener() {
        @Override
        public void onDownloadSuccess(DownloadItem item) {
            onDownloadItem(item);
        }

        @Override
        public void onDownloadFail(String hash) {
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("SongPlayerManager", "onProgressDelete -- hash" + hash);
            }
        }
    };

    private Context getAppContext() {
        return AppRuntime.getContext();
    }

    /**
     * 获取播放引擎, 首次调用时创建
     */
    protected IFAStreamPusherManager ensurePusher(int type) {
        if (streamPusherManager == null) {
            synchronized (pusherLock) {
                if (streamPusherManager == null) {
                    try {
                        streamPusherManager = new FAThridStreamPusherManager(getAppContext());
                    } catch (UnsatisfiedLinkError e) {
                        KgLog.logException(e);
                    }
                    onPusherCreated();
                    setupPusherListener();
                }
            }
        }
        return streamPusherManager;
    }

    @Override
    public void setPlayVolume(float f) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(getLogTag(), "setPlayVolumeForMixer --- \u8bbe\u7f6e\u97f3\u91cf:" + f);
        }
        // Has no effect before the pusher exists, and the value is not stored for a pusher created
        // later.
        if (streamPusherManager != null) {
            streamPusherManager.setPlayVolume(f);
        }
    }


    public void setRecordVolume(float f) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(getLogTag(), "setRecordVolume --- \u8bbe\u7f6e\u5185\u91c7\u97f3\u91cf = " + f);
        }
        if (streamPusherManager != null) {
            streamPusherManager.setRecordVolume(f);
        }

    }

    /**
     * 停止播放音乐
     */
    @Override
    public void pause() {
        // Delegates to play(), which calls stopPlay on the pusher and clears lastSong and
        // currentSong.
        play();
    }

    /**
     * Decides whether afterPrepared calls resume or reports onPreparedPaused, whether playSong
     * sends lyrics early, and whether playAll pauses right after its request.
     */
    public void setAutoPlay(boolean b) {
        autoPlay = b;
    }

    @Override
    public void onDownloadItem(DownloadItem item) {
        // isPlayBlocked returns false in this class, so this branch does not fire here.
        if (isPlayBlocked()) {
            PlayerApmReporter.INSTANCE.reportFailure("01");
            return;
        }

        // Items are ignored unless their hash equals the current song's play hash. When
        // currentSong is null the hash is "", and the isEmpty test rejects every item, including
        // one whose own hash is empty.
        String itemHash = currentSong != null ? currentSong.getPlayMusicHash() : "";
        if (!TextUtils.equals(item.getHash(), itemHash)
                || TextUtils.isEmpty(itemHash)) {
            return;
        }

        // Status 1 passes finishFlag true to onSongDownloadFinish; status 5 passes false.
        switch (item.getStatus()) {
            case 1: {
                onSongDownloadFinish(item, currentSong, true);
                break;
            }
            // Starts playback from a partial path, but only for a non-free current song and only
            // once. Example: two status-5 callbacks in a row; the first plays and sets
            // downloadStatus to 5, and the second returns at the comparison. Returns in this case
            // skip the downloadStatus update at the end.
            case 5: {
                if (TextUtils.isEmpty(item.getPath())) {
                    return;
                }
                if (currentSong == null || currentSong.isFreeSong()) {
                    return;
                }
                if (downloadStatus == item.getStatus()) {
                    return;
                }

                onSongDownloadFinish(item, currentSong, false);
                break;
            }
            // Clearing currentSong makes later callbacks for this hash ignored. updatePlayState(1)
            // sets playState to 5 and notifies code 1, and the APM report is finished as a failure
            // with the item's error code.
            case 4: {
                if (KgLog.isLogEnabled()) {
                    KgLog.logWarn("SongPlayerManager", "onDownloadProgressChange -- \u4e0b\u8f7d\u5931\u8d25getStatus\uff1a" + item.getStatus());
                }
                resetSongState();
                updatePlayState(1);
                PlayerApmReporter.INSTANCE.finish(false, String.valueOf(item.getErrCode()));
                break;
            }
            case 3: {
                if (KgLog.isLogEnabled()) {
                    KgLog.logWarn("SongPlayerManager", "onDownloadProgressChange -- \u4e0b\u8f7d\u505c\u6b62getStatus\uff1a" + item.getStatus());
                }
                // Code 2 maps playState to 12 and is forwarded to the remote listener.
                updatePlayState(2);
                break;
            }
            default: {
                // Any other status goes to an empty hook, but its status is still recorded below.
                onDownloadUnknown(item);
                break;
            }
        }
        // Records the last handled status so the status-5 branch can detect repeats.
        downloadStatus = item.getStatus();
    }

    @Override
    public void onPrivilegeError(FxSongEntity song, String message) {
        if (KgLog.isLogEnabled()) {
            KgLog.logWarn("SongPlayerManager", "onDownloadFeesFail --- \u6536\u8d39\u6b4c\u66f2\u4e0b\u8f7d\u5931\u8d25:" + message + song);
        }

        // Compares against the current song's accompaniment hash. The failure state is set only
        // when the failing song's songHash or accompaniment hash equals it, so errors for a song
        // that is no longer current are only logged.
        String itemHash = currentSong != null ? currentSong.getPlayAccHash() : "";
        if (song.songHash.equals(itemHash) || song.getPlayAccHash().equals(itemHash)) {
            updatePlayState(1);
        }
    }

    /**
     * A finished free song whose file fails verification ends in the failure state. Otherwise the
     * download metadata is copied into the song and playback starts. When finishFlag is false,
     * currentSong is kept, so a later status-1 callback for the same hash still matches and
     * reaches this method again.
     */
    private void onSongDownloadFinish(DownloadItem item, FxSongEntity song, boolean finishFlag) {
        String path = item.getPath();
        if (song == null) {
            return;
        }
        if (song.isFreeSong() && !SongFileVerifier.isValid(path, item.getHash()) && finishFlag) {
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("SongPlayerManager", "songDownloadFinish --- \u514d\u8d39\u6b4c\u66f2\u4e0b\u8f7d\u5931\u8d25:" + path);
            }
            updatePlayState(1);
        } else {
            markDownloadStopped();
            if (finishFlag) {
                resetSongState();
            }
            song.songPath = item.getPath();
            song.bitRate = item.getBitRate();
            song.createTime = item.getCreateTime();
            song.fileSize = item.getSize();
            song.songId = item.getSongId();
            song.mixSongId = item.getMixSongId();
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("SongPlayerManager", "songDownloadFinish --- \u4e0b\u8f7d\u5b8c\u6210:" + song + ", downloadFinish = " + finishFlag);
            }
            startPlayback(song);

        }
    }

    /**
     * Maps the code to playState (1 becomes 5, anything else becomes 12), forwards the original
     * code, and lyrics are re-sent if currentSong is still set.
     */
    private void updatePlayState(int i) {
        playState = i == 1 ? 5 : 12;
        notifyPlayState(i);
    }

    /**
     * Pairs with markDownloadStarting: leaves the loading state 1 and tells the remote listener
     * that buffering ended.
     */
    private void markDownloadStopped() {
        playState = 2;
        if (remotePlayer != null) {
            try {
                remotePlayer.onBufferingEnd();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查当前歌曲是否可以播放
     *
     * @param song 歌曲
     */
    @Override
    public void playSong(FxSongEntity song) {
        // Sets preparing, which makes getPlayProgress report 0 until the prepared or error
        // callback clears it.
        PlayerApmReporter.INSTANCE.start(song);
        PlayerApmReporter.INSTANCE.reportProgress(2);
        preparing = true;
        downloadStatus = 0;
        resetPlaybackState();
        // A true result takes the charged path: currentSong is recorded and playback waits for the
        // checker or the download callbacks. A false result marks the song free and downloads it
        // or plays it directly.
        if (freeSongChecker.checkPrivilege(song)) {
            PlayerApmReporter.INSTANCE.reportRealtime1(false);
            onChargeRequired(song);
            // With autoPlay off, lyrics are sent now from the entity's stored fields;
            // afterPrepared sends them again with the measured duration.
            if (!autoPlay) {
                fetchLyricFor(song);
            }
        } else {
            PlayerApmReporter.INSTANCE.reportRealtime1(true);
            song.setIsFreeSong(1);
            if (KgLog.isLogEnabled()) {
                KgLog.logInfoDual("SongPlayerManager", "checkToPlaySong --- \u514d\u8d39\u6b4c\u66f2:" + song);
            }
            // True only for a verified local file; otherwise playback starts later from
            // onDownloadItem once the download reports status 1 or 5.
            if (addDownloadTask(false, song)) {
                startPlayback(song);
            }
        }
    }


    /**
     * 启动新的播放会话并播放
     *
     * @param songListData  播放列表
     * @param songPostion   开始播放的歌曲位置
     * @param startPosition 准备完成后快进到的位置
     */
    public void playAll(List<FxSongEntity> songListData, int songPostion, int startPosition) {
        if (songListData == null || songListData.size() == 0) {
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("SongPlayerManager", "playAll ---\u8bbe\u7f6e\u53c2\u6570\u4e0d\u5408\u7406 songlist:" + songListData);
            }
            return;
        }
        // Only an index past the end is rejected here; a negative index passes, gives a null song
        // in the comparison below, and is handed to SongQueue.setIndex.
        if (songPostion >= songListData.size()) {
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("SongPlayerManager", "playAll ---\u8bbe\u7f6e\u53c2\u6570\u4e0d\u5408\u7406 songPostion:" + songPostion);
            }
            return;
        }
        // Pauses through stop() only when the pusher is playing and the target differs from
        // lastSong. Example: lastSong A, list [A, B], position 1; B differs from A, so the pusher
        // is paused before the switch.
        if (isPlaying()) {
            FxSongEntity song = null;
            if (songPostion >= 0) {
                song = songListData.get(songPostion);
            }
            if (lastSong == null || !lastSong.equals(song)) {
                stop();
            }
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual("SongPlayerManager", "playAll ---");
        }
        SongQueue.getInstance().replaceSongs(songListData);
        SongQueue.getInstance().setIndex(songPostion);
        FxSongEntity song = SongQueue.getInstance().getCurrentSong();
        /* 向服务请求播放指定歌曲*/
        seekPosition = startPosition;
        lastSong = song;
        playSong(song);
        // Pauses right after the request; if the pusher has not been created yet, stop() does
        // nothing.
        if (!autoPlay) {
            stop();
        }
    }

    /**
     * Merges the songs into the queue, and starts playback only when nothing is tracked as
     * lastSong.
     */
    public void queueSongs(List<FxSongEntity> songListData, int start) {
        if (songListData == null || songListData.size() == 0) {
            return;
        }
        /*请求播放指定歌曲*/
        SongQueue.getInstance().mergeSongs(songListData, start);
        if (lastSong == null) {
            lastSong = SongQueue.getInstance().getCurrentSong();
            playSong(lastSong);
        }

    }

    @Override
    public boolean isPlaying() {
        return streamPusherManager != null && streamPusherManager.isPlaying();
    }

    /**
     * 停止播放当前歌曲
     */
    @Override
    public void play() {
        if (streamPusherManager != null) {
            streamPusherManager.stopPlay();
            playState = 12;
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("SongPlayerManager", "stop --- ");
            }
            clearLastSong(true);
            broadcastPlayState();
        }
    }

    /**
     * Acts only when b is true; both callers pass true.
     */
    private void clearLastSong(boolean b) {
        if (b) {
            this.lastSong = null;
            resetSongState();
        }
    }

    /**
     * With currentSong null, onDownloadItem ignores all items and notifyPlayState skips the lyric
     * re-send.
     */
    private void resetSongState() {
        currentSong = null;
        downloadStatus = 0;
    }

    /**
     * 暂停播放当前歌曲
     */
    @Override
    public void stop() {
        if (streamPusherManager != null) {
            streamPusherManager.pausePlay();
            playState = 4;
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("SongPlayerManager", "pause --- ");
            }
            broadcastPlayState();
        }
    }


    /**
     * 接着暂停前的位置继续播放当前的歌曲
     */
    @Override
    public void resume() {
        // playerEffect.onPlayComplete fires before startPlay; after that playState becomes 3, the
        // state is broadcast and the remote onPlay is sent.
        if (streamPusherManager != null) {
            prepareEffect();
            streamPusherManager.startPlay();
            playState = 3;
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("SongPlayerManager", "play --- ");
            }
            broadcastPlayState();
            notifyPlayed();
        }
    }

    @Override
    public void reset() {
        boolean moveNext = SongQueue.getInstance().moveToNext();
        if (moveNext) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("SongPlayerManager", "next --- ");
            }
            lastSong = SongQueue.getInstance().getCurrentSong();
            playSong(lastSong);
        } else {
            if (KgLog.isLogEnabled()) {
                KgLog.logWarn("SongPlayerManager", "onCurrentSongFinish --- \u5f53\u524d\u961f\u5217\u64ad\u653e\u5b8c\u6bd5:" + moveNext);
            }
        }
    }

    /**
     * True only in state 1, which markDownloadStarting sets while a download is pending.
     */
    public boolean isLoading() {
        return playState == 1;
    }

    @Override
    public void setPlayerListener(com.zaltatro.common.player.manager.PlayerListener playerListener) {
        this.remotePlayer = playerListener;
    }

    @Override
    public void setLyricListener(LyricPositionListener callback) {
        this.lyricCallback = callback;
    }

    @Override
    public KGMusicWrapper getCurrentSong() {
        return SongConverter.toKGMusicWrapper(SongQueue.getInstance().getCurrentSong());
    }

    @Override
    public int getSingJudge() {
        return SongQueue.getInstance().getSize();
    }

    @Override
    public int getImmediateDisplay() {
        return SongQueue.getInstance().getIndex();
    }

    @Override
    public String getSongName() {
        // Returns the wrapper's hash value, or "" when the converter yields null.
        String songName = "";
        KGMusicWrapper songWrapper = getCurrentSong();
        if (songWrapper != null) {
            songName = songWrapper.getHashValue();
        }
        return songName;
    }

    @Override
    public String getSongId() {
        // Returns the wrapper's display name, or "" when there is no wrapper.
        String songId = "";
        KGMusicWrapper songWrapper = getCurrentSong();
        if (songWrapper != null) {
            songId = songWrapper.getDisplayName();
        }
        return songId;
    }

    @Override
    public void enableScoring(boolean enable) {
        // The flag is not read; the call stops playback through play().
        play();
    }

    public void sendBroadcast(final String action) {
        BroadcastUtil.sendBroadcast(new Intent(action));
    }

    @Override
    public void setAccompanimentMute(boolean isMute) {
        looping = isMute;
    }

    @Override
    public boolean isTrueSinging() {
        return looping;
    }

    @Override
    public void setReverbType(int reverbType) {
        playMode = reverbType;
    }

    @Override
    public int getPlayerStatus() {
        return playMode;
    }

    @Override
    public long getPlayProgress() {
        //开始点歌不在开始播放前展示播放进度
        if (preparing) {
            return 0;
        }
        if (streamPusherManager != null) {
            return streamPusherManager.getPlayPositionMs();
        }
        return 0;
    }

    /**
     * 下载歌曲
     *
     * @param song 当前歌曲
     * @return true 已经下载好了
     */
    public boolean addDownloadTask(boolean isTranscribe, FxSongEntity song) {
        String singer = song.singer;
        String songName = song.songName;
        String mHashValue = song.usedAccHash ? song.getAccDownLoadHash() : song.getPlayMusicHash();
        long mixSongId = song.mixSongId;
        long songId = song.songId;
        // albumId is narrowed to int, so only its low 32 bits reach the download call.
        int groupId = (int) song.albumId;
        long createTime = song.createTime;
        if (downloadManager == null) {
            return false;
        }
        DownloadItem item = downloadManager.getDownloadItem(mHashValue);
        //判断本地是否已下载
        if (item != null && !TextUtils.isEmpty(item.getPath()) && item.getStatus() == 1) {
            //如果下载成功
            String path = item.getPath();
            if (SongFileVerifier.isValid(path, item.getHash())) {
                song.songPath = item.getPath();
                song.mixSongId = item.getMixSongId();
                song.createTime = item.getCreateTime();
                if (KgLog.isLogEnabled()) {
                    KgLog.logInfoDual("SongPlayerManager", "addDownloadTask --- \u9884\u5148\u4e0b\u8f7d\u5b8c\u7684:" + song);
                }
                PlayerApmReporter.INSTANCE.reportRealtime2(true);
                return true;
            } else {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("SongPlayerManager", "addDownloadTask --- \u6dfb\u52a0\u4e0b\u8f7d\u4efb\u52a16:" + songName + mHashValue);
                }

                // Sets currentSong before startDownload, so that callbacks for this hash find a
                // match in onDownloadItem.
                markDownloadStarting();
                this.onChargeRequired(song);

                downloadManager.startDownload(mHashValue, singer, songName, songId, groupId, isTranscribe, mixSongId, createTime);
                PlayerApmReporter.INSTANCE.reportRealtime2(false);
            }

        } else {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("SongPlayerManager", "addDownloadTask --- \u6dfb\u52a0\u4e0b\u8f7d\u4efb\u52a17:" + songName + mHashValue);
            }
            //开始下载
            markDownloadStarting();
            this.onChargeRequired(song);
            downloadManager.startDownload(mHashValue, singer, songName, songId, groupId, isTranscribe, mixSongId, createTime);
            PlayerApmReporter.INSTANCE.reportRealtime2(false);
        }
        return false;
    }

    /**
     * Sets playState to 1 (read by isLoading) and tells the remote listener that buffering
     * started.
     */
    private void markDownloadStarting() {
        playState = 1;
        if (remotePlayer != null) {
            try {
                remotePlayer.onBufferingStart();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onChargeRequired(FxSongEntity song) {
        currentSong = song;
    }

    @Override
    public void stopRecord() {
        // The APM cancel runs even when no pusher exists.
        if (streamPusherManager != null) {
            streamPusherManager.stopRecord();
        }
        PlayerApmReporter.INSTANCE.cancel();
    }

    /**
     * 播放常规歌曲
     */
    public void startPlayback(FxSongEntity song) {
        String singer = song.singer;
        String songName = song.songName;
        String hashValue = song.getPlayMusicHash();
        int bitRate = song.bitRate;
        long mixSongId = song.mixSongId;
        long songId = song.songId;
        long createTime = song.createTime;
        boolean isVip = !song.isFreeSong();
        String songPath = song.songPath;
        long fileSize = song.fileSize;
        playSong(song, songPath, singer, songName, hashValue, bitRate, songId, mixSongId, createTime, song.pointer, fileSize, isVip);
    }

    public void playSong(FxSongEntity song, final String songPath, final String singer,
                         final String songName, final String songHash, final int bitRate, final long songId, final long mixSongId, final long createTime, final long pointer, final long fileSize, final boolean isVip) {
        PlayerApmReporter.INSTANCE.reportProgress(3);
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("SongPlayerManager", "playSong --- \u51c6\u5907\u64ad\u653e:" + songPath + " songName:" + songName);
        }

        streamPusherManager = ensurePusher(1);
        if (streamPusherManager == null) {
            return;
        }
        streamPusherManager.setOnAccompanyCompletionListener(new IRecorderStatusCallback.OnAccompanyCompletionListener() {
            @Override
            public void onAccompanyCompletion(IFAStreamPusherManager recorder) {
                // Clears lastSong, notifies completion, then moves to the next queued song.
                if (streamPusherManager != null) {
                    lastSong = null;
                }

                if (KgLog.isLogEnabled()) {
                    KgLog.logInfoDual(getLogTag(), "onAccompanyCompletion --- \u64ad\u653e\u5b8c\u6bd5\uff1f:" + streamPusherManager);
                }

                notifyCompletion();
                //播放完毕 切换下一首歌
                onAccompanyComplete();
            }
        });

        streamPusherManager.setOnAccompanyPreparedListener(new IRecorderStatusCallback.OnAccompanyPreparedListener() {
            @Override
            public void onAccompanyPrepared(IFAStreamPusherManager recorder) {
                // preparing and currentSong are cleared before any early return, so progress
                // reporting resumes and stale download callbacks are ignored.
                preparing = false;
                //每次准备完成不管成功或者失败，只要走到此类 直接清楚缓冲标志
                resetSongState();
                if (streamPusherManager == null) {
                    return;
                }

                if (KgLog.isLogEnabled()) {
                    KgLog.logInfoDual(getLogTag(), "onAccompanyPrepared --- \u51c6\u5907\u5b8c\u6bd5");
                }

                if (isPlayBlocked()) {
                    return;
                }

                notifyPrepared();

                afterPrepared(songPath, singer, songName, songHash, bitRate, songId, mixSongId, createTime, fileSize, isVip);
            }
        });

        streamPusherManager.setOnAccompanyErrorListener(new IRecorderStatusCallback.OnAccompanyErrorListener() {
            @Override
            public void onAccompanyError(IFAStreamPusherManager recorder, int type, int flags) {
                // A failed song clears the same state, reports type to the remote listener, and
                // then moves on to the next queued song.
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(getLogTag(), "onAccompanyError \u64ad\u653e\u51fa\u9519 what = " + type + ", extra = " + flags);
                }
                preparing = false;
                resetSongState();
                lastSong = null;
                reportError(type);
                onAccompanyComplete();
            }
        });
        BaseSongPlayer.Companion.setPusherManager(streamPusherManager);
        AudioExtParam param = new AudioExtParam();
        param.path = songPath;
        param.playType = AudioExtParam.MPT_Accompany;
        param.songHash = songHash;
        param.songName = songName;
        // Songs that are not free switch to MPT_Vip and pass the stream pointer; free songs play
        // by path as MPT_Accompany.
        if (isVip) {
            param.playType = AudioExtParam.MPT_Vip;
            param.streamPtr = pointer;
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("SongPlayerManager", "playSong --- pointer:" + param.streamPtr);
            }
        }
        streamPusherManager.playAccompany(param);
    }

    @Override
    public void setLiveSetting(ConsoleLiveSetting liveSetting) {
    }

    protected void notifyPlayed() {

        if (remotePlayer != null) {
            try {
                remotePlayer.onPlay();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    protected void notifyPlayState(int code) {

        if (remotePlayer != null) {
            try {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebug(getLogTag());
                }
                remotePlayer.onPlayStateChanged(code, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (currentSong != null) {
            fetchLyricFor(currentSong);
        }
    }

    protected void notifyCompletion() {
        if (remotePlayer != null) {
            try {
                remotePlayer.onCompletion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    protected void notifyPrepared() {
        if (remotePlayer != null) {
            try {
                remotePlayer.onPrepared();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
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
     * Passes a player error code on to remotePlayer.
     */
    protected void reportError(int what) {
        if (remotePlayer != null) {
            try {
                remotePlayer.onError(what, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops and frees the pusher; the next playSong creates a new one through ensurePusher.
     */
    @Override
    public void release() {
        synchronized (pusherLock) {
            // The local copy lets the null check, stop, release and clearing all happen under the
            // same lock that ensurePusher uses.
            IFAStreamPusherManager pm = streamPusherManager;
            if (pm != null) {
                pm.stopPlay();
                pm.release();
                streamPusherManager = null;
            }
        }
        // playState and song tracking are reset even when no pusher existed.
        playState = 12;
        clearLastSong(true);
    }

    protected void resetPlaybackState() {

        if (remotePlayer != null) {
            try {
                remotePlayer.onPlayReset();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (lyricCallback != null) {
            try {
                lyricCallback.onLyricStop();
            } catch (RemoteException e) {
                KgLog.logThrowable("FATAL", e);

            }
        }
    }


    /**
     * Runs from resume just before startPlay.
     */
    protected void prepareEffect() {
        if (playerEffect != null) {
            playerEffect.onPlayComplete();
        }
    }

    /**
     * Uses getScoreValue as the registry key, lowering other players' volumes; onPlayEnd restores
     * all except this one.
     */
    protected void onPlayStart() {
        SongPlayerRegistry.INSTANCE.duckOthers(getScoreValue());
    }

    protected void onPlayEnd() {
        SongPlayerRegistry.INSTANCE.restoreVolumesExcept(getScoreValue());
    }


    /**
     * Completion and error both route here, so both advance the queue.
     */
    private void onAccompanyComplete() {
        reset();
    }

    private void afterPrepared(final String songPath, final String singer,
                               final String songName, final String songHash, final int bitRate, long songId, final long mixSongId, final long createTime, long fileSize, final boolean isVip) {

        if (streamPusherManager == null) {
            return;
        }
        // The duration is truncated to whole seconds. Example: 215678 ms becomes 215 and then
        // 215000; the same value goes into the lyric request.
        final int duration = ((int) streamPusherManager.getPlayDurationMs() / 1000) * 1000;
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("SongPlayerManager", "--\u64ad\u653e\u6b4c\u66f2:" + songName + " \u65f6\u957f:" + duration + " hash:" + songHash + "  path:" + songPath);
        }

        //播放前 快进位置
        if (seekPosition > 0) {
            streamPusherManager.seekTo(seekPosition);
            onSeekHandled(seekPosition, duration);
            seekPosition = 0;
        }
        PlayerApmReporter.INSTANCE.finish(true, null);

        //自动播放
        if (autoPlay) {
            // With autoPlay off the song stays prepared, and the remote listener gets
            // onPreparedPaused instead.
            resume();
        } else {
            if (KgLog.isLogEnabled()) {
                KgLog.logInfoDual("SongPlayerManager", "\u8bbe\u7f6e\u4e86\u4e0d\u81ea\u52a8\u64ad\u653e");
            }
            if (remotePlayer != null) {
                try {
                    remotePlayer.onPreparedPaused();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        // Passes 1 when the business API reports a plugged headset, otherwise 0, on each prepare.
        streamPusherManager.setHeadsetMode(ModuleApiProvider.getBusinessApi().headsetPlugged() ? 1 : 0);

        fetchLyric(singer, songName, songHash, bitRate, songId, mixSongId, createTime, duration);
    }

    /**
     * Subclasses can override this to change the tag used by volume logs and callback logs.
     */
    protected String getLogTag() {
        return "SongPlayerManager";
    }

    private void onSeekHandled(long n, int duration) {
    }

    private void onDownloadUnknown(DownloadItem item) {
    }

    public void onPusherEvent(int what, int extra) {
    }

    /**
     * Called under pusherLock after each creation attempt, even when creation failed and the
     * pusher is null.
     */
    protected void onPusherCreated() {

    }

    /**
     * Of the pusher callbacks, only onData does work; it forwards each audio buffer with its type
     * and length to ZegoServiceUtil.
     */
    private void setupPusherListener() {
        if (streamPusherManager == null) {
            return;
        }
        streamPusherManager.setOnPusherListener(new ThridPusher.OnFxPusherListener() {
            @Override
            public void onData(ThridPusher pusher, int type, int length, byte[] data) {
                ZegoServiceUtil.onRecordSoundByPlayer(type, length, data);
            }

            @Override
            public void onError(ThridPusher pusher, int arg1, int arg2) {

            }

            @Override
            public void onEvent(ThridPusher pusher, int arg1, int arg2) {

            }

            @Override
            public void onInfo(ThridPusher pusher, int arg1, int arg2) {

            }
        });
    }

    /**
     * 获取歌词
     */
    private void fetchLyricFor(FxSongEntity song) {
        String singer = song.singer;
        String songName = song.songName;
        String songHash = song.songHash;
        int bitRate = song.bitRate;
        long songId = song.songId;
        long mixSongId = song.mixSongId;
        long createTime = song.createTime;
        long duration = song.duration;
        fetchLyric(singer, songName, songHash, bitRate, songId, mixSongId, createTime, duration);
    }

    /**
     * Packs the fields into a SongLyricEntity and hands it to the lyric listener only when isEmpty
     * reports false; otherwise it is only logged.
     */
    private void fetchLyric(final String singer, final String songName,
                            final String songHash, final int bitRate, long songId, final long mixSongId, final long createTime, final long duration) {
        SongLyricEntity param = new SongLyricEntity();
        param.songId = songId;
        param.singerName = singer;
        param.songName = songName;
        param.songHash = songHash;
        param.songLength = duration;
        param.bitRate = bitRate;
        param.mixSongId = mixSongId;
        param.createTime = createTime;
        if (!param.isEmpty()) {
            sendLyricToCallback(param);
        } else {
            AppLog.debug("SongPlayerManager", "\u6570\u636e\u4e0d\u5408\u7406,\u4e0d\u8bf7\u6c42\u6b4c\u8bcd\uff1a" + param);
        }
    }

    private void sendLyricToCallback(SongLyricEntity param) {
        if (lyricCallback != null) {
            try {
                // Sent with false and zero positions, so this call carries the song identity, not
                // a playback position.
                lyricCallback.onLyricPosition(param, false, 0L, 0L);
            } catch (RemoteException e) {
                KgLog.logThrowable("FATAL", e);
            }
        }
    }

    /**
     * True when getScoreValue returns 1; this gates the state broadcast.
     */
    private boolean isFxMode() {
        return getScoreValue() == 1;
    }

    private void broadcastPlayState() {
        // In fx mode, play(), stop() and resume() each send a fixed state-changed action
        // broadcast; other modes send nothing.
        if (isFxMode()) {
            BroadcastUtil.sendBroadcast(new Intent("com.zaltatro.android.fxapp.music.playstatechanged"));
        }
    }

    /**
     * Returns false here, so the checks in onDownloadItem and the prepared callback do not stop
     * the flow.
     */
    private boolean isPlayBlocked() {
        return false;
    }

}
