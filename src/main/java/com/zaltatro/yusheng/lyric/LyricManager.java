/*
 * Keeps one shared lyric state per process: it finds a song's lyric file in a local cache
 * directory or downloads it through the krc protocol, loads it into the shared LyricController and
 * keeps the lyric time in step with playback. Remote playback arrives through onLyricPosition,
 * which also fetches the standard pitch list and pushes it to the player binder. Local playback
 * follows positions received as JSON through onRecvTimeSync and onRecvScoreSync. A 300 ms
 * main-thread loop (syncTask) either polls the player or extrapolates from the last received
 * position, and every seek goes through seekLyricTo, which adds the stored timeOffset. stop resets
 * all per-song state and cancels the loop; with chorusEnabled set, remote syncing is handed to
 * LyricSyncHandler instead.
 */
package com.zaltatro.yusheng.lyric;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.zaltatro.android.kuqun.drawable.KuqunLogger;
import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.result2.ChorusOffsetResult;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.event.ValuePair;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.LyricDataUtil;
import com.zaltatro.android.kuqun.lyric.IKuqunSongPlayerWrapper;
import com.zaltatro.android.kuqun.lyric.LyricPositionListener;
import com.zaltatro.android.kuqun.lyric.SongLyricEntity;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol;
import com.zaltatro.dorvatia.allinone.adapter.network.StandardPitchApi;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StandardPitchEntity;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricData2;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.player.pitch.PitchProtocol;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:音频中台歌词管理
 */
public  class LyricManager extends  LyricPositionListener.Stub   implements LyricSource {
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * reference before construction has finished.
     */
    private static volatile LyricManager instance;
    // 播放器接口对象
    IKuqunSongPlayerWrapper remotePlayer;
    /**
     * Set only by onLyricPosition and cleared by stop; loadPitch and its callback read it, so
     * pitch loading depends on a remote song being active.
     */
    private SongLyricEntity songEntity; // 当前合唱歌曲信息
    private LyricController lyricPlayer; // 歌词播放对象，内部使用单例模式
    /**
     * Bound to the main looper, so syncTask always runs on the main thread, and stop can cancel
     * the loop by clearing this handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Written by hasCachedLyric (null when no usable file exists) or by a successful download, and
     * read by loadKrcFile.
     */
    private String lyricFilePath; // 下载或缓存的歌词文件路径
    private IFAKrcProtocol krcProtocol; // FA提供的协议接口
    private List<StandardPitchEntity> pitchList; // 歌曲主旋律
    /**
     * Holds pitch lists for up to 3 hashes; the least recently used entry is evicted first.
     */
    private LruCache<String, List<StandardPitchEntity>> pitchCache = new LruCache(3); // 主旋律缓存
    /**
     * Maps a received hash to the hash that should be used instead; it is consulted only when
     * chorusEnabled is set.
     */
    private LruCache<String, String> hashAliasCache = new LruCache(3); // 歌曲Hash成功替换缓存
    /**
     * Created on first use; it stops a second pitch request for a hash whose request is still in
     * flight.
     */
    private Set<String> loadingHashes; // 正在加载的歌曲hash
    /**
     * Together with lastSyncElapsed, forms an anchor: the lyric position in ms at a given
     * elapsedRealtime. An elapsed value of 0 means there is no anchor, so the local branch of
     * syncTask does nothing.
     */
    private long playPosition; // 上一次进度
    private long lastSyncElapsed; // 上一次同步进度的时间
    /**
     * Added in ms to every seek. It comes from the stored preference for the hash, or from the
     * download response.
     */
    private int timeOffset; // 歌词时间偏移
    private boolean isRemote; // 是否为远程主演对唱
    /**
     * Set by incoming sync JSON. It lets a local lyric load that finishes later start the loop.
     */
    private boolean syncReceived; // 是否收到实时进度
    /**
     * Becomes true as soon as loadLyric returns without throwing, even when the returned data is
     * empty.
     */
    private boolean lyricLoaded; // 歌词是否成功加载到SDK
    /**
     * The download callback compares its hash with this value to drop results for a song that has
     * since been replaced.
     */
    private String loadedHash; // 当前加载歌词的歌曲hash
    private boolean paused; // 播放状态
    private boolean chorusEnabled = false; // 合唱总开关

    /**
     * 进度更新
     */
    private Runnable syncTask = new Runnable() {
        @Override
        public void run() {

            // Remote mode polls the player binder; a paused state skips the seek but keeps the
            // loop alive.
            if (isRemote) {
                IKuqunSongPlayerWrapper lyric = getKuqunLyric();
                if (lyric != null && !paused) {
                    try {
                        // On RemoteException playPosition keeps its previous value, so the lyric
                        // is re-seeked to the last known time.
                        playPosition = lyric.getPosition();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    seekLyricTo(false, playPosition);
                }
            } else if (lastSyncElapsed > 0) {
                // 本地合唱
                long offset = SystemClock.elapsedRealtime() - lastSyncElapsed;
                if (offset > 0) {
                    // 只要moveTo来调出来的进度状态，就要+老的进度
                    playPosition += offset;
                }
                seekLyricTo(false, playPosition);
            }
            // Reschedules on every tick, whichever branch ran, so the loop lasts until stop clears
            // the handler.
            scheduleSync(300);
        }
    };
    /**
     * 合唱歌词管理
     */
    private LyricManager() {
        init();
    }

    public static LyricManager getInstance() {
        // 双重检查单例
        if (instance == null) {
            synchronized (LyricManager.class) {
                if (instance == null) {
                    instance = new LyricManager();
                }
            }
        }
        return instance;
    }

    public void init() {
    }


    @Override
    public void onLyricStop() throws RemoteException {

    }

    @Override
    public void start() {
        if (chorusEnabled) {
            LyricSyncHandler.INSTANCE.release();
        }

        stop();
        if (lyricPlayer != null) {
            lyricPlayer.release();
            lyricPlayer = null;
        }
        remotePlayer = null;

    }

    @Override
    public LyricController getLyric() {
        if (lyricPlayer == null) {
            lyricPlayer = LyricController.getInstance();
        }
        return lyricPlayer;
    }

    @Override
    public void pause() {
        stop();
    }

    @Override
    public void stop() {
        timeOffset = 0;
        lyricLoaded = false;
        lastSyncElapsed = 0;
        playPosition = 0;
        isRemote = false;
        syncReceived = false;
        loadedHash = "";
        songEntity = null;
        pitchList = null;
        handler.removeCallbacksAndMessages(null);
        if (chorusEnabled) {
            LyricSyncHandler.INSTANCE.stop();
        }
    }

    @Override
    public long getPositionMs() {
        try {
            if (getKuqunLyric() != null) {
                return getKuqunLyric().getPosition();
            } else {
                if (KgLog.isLogEnabled()) {
                    KgLog.logWarn("kuqunchorus", "getCurrentPlayTime 异常，对象为空");
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取歌曲主旋律
     *
     * @return
     */
    @Override
    public List<StandardPitchEntity> getPitchList() {
        return pitchList;
    }

    @Override
    public String getSongName() {
        // The hash, as in ChorusLyricManager: callers use it as the song's hash (songHash in the
        // score info, OrderSongPlayDelegate.finishByHash).
        return songEntity != null ? songEntity.songHash : "";
    }

    /**
     * 加载歌词
     *
     * @param hash
     * @param songName
     * @param singerName
     * @param duration
     * @param skipSeek
     */
    public void loadLyric(String hash, String songName, String singerName, long duration, long skipSeek) {
        if (!TextUtils.isEmpty(hash)) {
            if (lyricLoaded && TextUtils.equals(hash, loadedHash)) {
                return;
            }
            //入加载歌词，必须以是否远程主演为完整的开始
            isRemote = false;
            loadOrDownloadLyric(hash, songName, singerName, duration, false, 0, skipSeek);
        }
    }

    /**
     * 远程歌词事件
     */
    @Override
    public void onLyricPosition(SongLyricEntity songLyric, boolean skipSeek, long offset, long skipSeek2) {
        if (songLyric == null) {
            return;
        }
        // stop runs before the new entity is stored, because stop nulls songEntity and pitchList.
        stop();//现停掉所有播放时间的业务；
        this.songEntity = songLyric;
        isRemote = true;

        if (chorusEnabled) {
            // songEntity is the same object as songLyric, so the alias written here is also the
            // hash that both loads below receive.
            String alias = hashAliasCache.get(songLyric.songHash);
            if (!TextUtils.isEmpty(alias)) {
                songEntity.songHash = alias;
            }
        }

        loadOrDownloadLyric(songLyric.songHash, songLyric.songName, songLyric.singerName, songLyric.songLength, skipSeek, offset, skipSeek2);
        loadPitch(songLyric.songHash);
    }

    /**
     * 加载歌词，优先本地，后从网络下载
     *
     * @param songName
     * @param singerName
     * @param duration
     * @param skipSeek
     * @param offset
     * @param hash
     */
    private void loadOrDownloadLyric(String hash, String songName, String singerName, long duration, boolean skipSeek, long offset, long skipSeek2) {
        // loadedHash is set before any async work, so callbacks for an earlier hash see a
        // mismatch.
        loadedHash = hash;
        lyricLoaded = false;
        if (hasCachedLyric(hash)) {
            KuqunLogger.logInfo("kuqunlyric", " loadLyric 已缓存好歌词 " + songName);
            loadKrcFile(skipSeek, offset, skipSeek2);
        } else {
            String name = songName;
            if (!TextUtils.isEmpty(singerName)) {
                // Example: singer "A" and song "B" give the search name "A - B".
                name = String.format("%s - %s", singerName, songName);
            }
            if (krcProtocol == null) {
                krcProtocol = AdapterManager.getFactory().getDownloadAdapter().getKrcProtocol();
            }
            if (krcProtocol == null) {
                // Without a protocol the load ends silently: lyricLoaded stays false and
                // onLyricLoadFinished is not called, so no sync starts.
                return;
            }
            KuqunLogger.logInfo("kuqunlyric", " loadLyric 准备下载歌词 " + name);
            final String nameOFHah = name;
            krcProtocol.fetchLyrics(name, duration, hash, new IFAKrcProtocol.KrcCallback() {
                @Override
                public void onSuccess(byte[] bytes, IFAKrcProtocol.ContentType contentType, String part3, int offset2) {
                    File krcDir = getKrcDir(getContext());
                    File krcFile = new File(krcDir, hash + contentType.getSuffix());
                    String filePath = krcFile.getAbsolutePath();
                    // Writing to a .temp file and then renaming means the cached file name only
                    // appears after writeBytes has succeeded.
                    File tmpFile = new File(filePath + ".temp");
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                    if (FileUtils.writeBytes(tmpFile.getAbsolutePath(), bytes)) {
                        tmpFile.renameTo(krcFile);
                        // The offset is stored even for a stale hash, because hasCachedLyric
                        // accepts a cached file only when this preference exists.
                        KuqunPreference.setLyricAdjust(hash, offset2);//设置歌词或上次偏移多少时间
                        // A song change during the download keeps the saved file for later use but
                        // does not load it now.
                        if (!TextUtils.equals(hash, loadedHash)) {
                            return;
                        }
                        lyricFilePath = filePath;
                        timeOffset = offset2;
                        // isLyricReady returns false, so this branch always runs.
                        if (!isLyricReady()) {//如果没有准备好；
                            loadKrcFile(skipSeek, offset, skipSeek2);
                        }
                    } else {
                        // A failed save calls no finish handler, so no seek or sync follows.
                        tmpFile.delete();
                        KuqunLogger.logInfo("kuqunlyric", "下载歌词，保存失败 " + nameOFHah);
                    }

                }

                @Override
                public void onError(int code, String msg) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("SongPlayerLyricManager torahlyric", "获取歌词失败：" + msg);
                    }
                    KuqunLogger.logInfo("kuqunlyric", "下载歌词接口失败 " + nameOFHah);
                    // Reports failure, which skips the seek but can still start syncing in
                    // onLyricLoadFinished.
                    if (!isLyricReady()) {
                        onLyricLoadFinished(false, skipSeek, offset, skipSeek2);
                    }
                }
            });
        }
    }

    /**
     * 请求歌曲主旋律
     *
     * @param hash
     */
    private void loadPitch(final String hash) {
        // The cached path sends data at once. songEntity must be non-null here; onLyricPosition
        // sets it just before calling.
        final List<StandardPitchEntity> cached = pitchCache.get(hash);
        if (cached != null) {
            songEntity.pitchEnable = true;
            sendPitchData(cached);
            return;
        }
        if (loadingHashes == null) {
            loadingHashes = new HashSet<>(3);
        }
        // A repeated call for a hash in flight sends nothing; the pending callback delivers the
        // result.
        if (!loadingHashes.contains(hash)) {
            loadingHashes.add(hash);
            new PitchProtocol()
                    .requestStandardPitch(hash, new StandardPitchApi.PitchListener() {

                        @Override
                        public void onSuccess(List<StandardPitchEntity> list) {
                            loadingHashes.remove(hash);
                            // 获取主旋律期间，歌曲hash已替换
                            if (list != null && !list.isEmpty() && songEntity != null && TextUtils.equals(songEntity.songHash, hash)) {
                                KgLog.logDebugWithTag("SongPlayerLyricManager torahlyric", list.toString());
                                songEntity.pitchEnable = true;
                                cachePitch(hash, list);
                                sendPitchData(list);
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                            loadingHashes.remove(hash);
                            // With chorus on, failure is posted as ChorusOffsetResult(false, 0).
                            if (chorusEnabled) {
                                EventBus.getDefault().post(new ChorusOffsetResult(false, 0));
                            }
                        }
                    });
        }
    }

    /**
     * 将主旋律数据发送给播放器，并获取此时进度
     *
     * @param datas
     */
    private void sendPitchData(List<StandardPitchEntity> datas) {
        // Flattens the list into triples of start, duration and pitch. For example, 2 entries give
        // 6 ints: s0,d0,p0,s1,d1,p1.
        pitchList = datas;
        long position = 0;
        int count = datas.size();
        int[] pts = new int[count * 3];
        for (int i = 0; i < count; i++) {
            int s = i * 3;
            StandardPitchEntity data = datas.get(i);
            pts[s] = data.getStartTime();
            pts[s + 1] = data.getDuration();
            pts[s + 2] = data.getPitchSo();
        }
        IKuqunSongPlayerWrapper remotePlayer = getKuqunLyric();
        if (remotePlayer != null) {
            try {
                remotePlayer.setEqualizerBands(pts, pts.length);
                remotePlayer.setMuted(true);
                position = remotePlayer.getPosition();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (chorusEnabled) {
            // position stays 0 when there is no binder or a remote call failed.
            EventBus.getDefault().post(new ChorusOffsetResult(true, position));
        }
    }

    public void cachePitch(String hash, List<StandardPitchEntity> pitchList) {
        // An empty hash or a null list is ignored.
        if (!TextUtils.isEmpty(hash) && pitchList != null) {
            pitchCache.put(hash, pitchList);
        }
    }

    public void cacheHashAlias(String key, String value) {
        // Empty strings and a key mapped to itself are ignored.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && !TextUtils.equals(key, value)) {
            hashAliasCache.put(key, value);
        }
    }

    /**
     * 定向进度更新
     *
     * @param seekMs
     */
    private void scheduleSync(long seekMs) {
        // Removing the pending task first keeps at most one syncTask queued. The argument is a
        // delay, and 0 posts the task immediately.
        handler.removeCallbacks(syncTask);
        if (seekMs != 0) {
            handler.postDelayed(syncTask, seekMs);
        } else {
            handler.post(syncTask);
        }
    }

    /* 获取播放器接口 */
    @Override
    public IKuqunSongPlayerWrapper getKuqunLyric() {
        // Fetched once and cached until start() nulls it; it may still be null if PlayerCommander
        // returns none.
        if (remotePlayer == null) {
            remotePlayer = PlayerCommander.getLyricPlayerA();
        }
        return remotePlayer;
    }

    /**
     * 歌词加载完成后
     *
     * @param result   成功否
     * @param skipSeek 忽略进度；提前回调
     */
    private void onLyricLoadFinished(boolean result, boolean skipSeek, long duration, long skipSeek2) {
        // On success it seeks, pausing first, to skipSeek2, the initial position. With skipSeek
        // true no syncing starts. In remote mode it starts LyricSyncHandler with timeOffset when
        // chorus is on; otherwise it starts the loop and sends an all-zero sync message. In local
        // mode the loop starts only if a sync message has already arrived; otherwise
        // onRecvTimeSync or onRecvScoreSync starts it.
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("SongPlayerLyricManager torahlyric", "onLyricLoadFinished --- 加载歌词成功？" + result);
        }
            KuqunLogger.logInfo("kuqunlyric", "加载歌词结果：" + result);
            if (result) {
            seekLyricTo(true, skipSeek2);
        }
        if (!skipSeek) {
            if (isRemote) {
                if (chorusEnabled) {
                    LyricSyncHandler.INSTANCE.start(timeOffset, getLyric(), getKuqunLyric());
                } else {
                    scheduleSync(300);
                    sendSyncMessage(0, 0, 0);
                }
            } else if (syncReceived) {
                scheduleSync(300);
            }
        }
    }

    /**
     * 调整歌词进度
     *
     * @param seek
     * @param ms
     */
    private void seekLyricTo(boolean seek, long ms) {
        // The anchor is updated even when no lyric is loaded, so extrapolation continues from the
        // latest known position.
        playPosition = ms;
        lastSyncElapsed = SystemClock.elapsedRealtime();
        if (lyricLoaded && lyricPlayer != null) {
            if (seek) {
                lyricPlayer.pause();
            }
            try {
                // Example: timeOffset 200 and ms 10000 give seekTo(10200).
                lyricPlayer.seekTo(timeOffset + ms);//把歌词的进度手动调出来；seek歌词，需要跳过时差，处理时差问题
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                if (songEntity != null) {
                    sb.append("{" + "position:" + ms + ",");
                    sb.append(" kugouId:");
                    sb.append(YSFacade.refresh() + ",");
                    sb.append(" songName:");
                    sb.append(songEntity.songName + ",");
                    sb.append(" bitRate:");
                    sb.append(songEntity.bitRate + ",");
                    sb.append(" songFileSize:");
                    sb.append(songEntity.songFileSize + ",");
                    sb.append(" singerName:");
                    sb.append(songEntity.singerName + "}, ");
                }
                // A failed seek is swallowed, and resume below still runs.
                KgLog.ignoreThrowable(e);
            }
            lyricPlayer.resume();
        }
    }

    /**
     * 加载本地缓存的歌词
     *
     * @param skipSeek
     * @param offset
     * @param skipSeek2
     * @return
     */
    private boolean loadKrcFile(boolean skipSeek, long offset, long skipSeek2) {
        lyricPlayer = getLyric();
        boolean suck = false;
        if (FileUtils.fileExists(lyricFilePath)) {
            LyricData2 data = null;
            try {
                data = lyricPlayer.loadLyric(lyricFilePath);
                // Set before the data check, so a file that parses to empty data still counts as
                // loaded.
                lyricLoaded = true;
                KgLog.logDebugWithTag("SongPlayerLyricManager torahlyric", "load krc result:" + (data != null && data.lyricData != null));
            } catch (Exception e) {
                KgLog.logDebugWithTag("SongPlayerLyricManager torahlyric", Log.getStackTraceString(e));
            }
            if (data != null && data.lyricData != null) {
                // Passed through LyricDataUtil.trimTrailingCredits before it is installed on the
                // controller.
                LyricData lyricData = LyricDataUtil.trimTrailingCredits(data.lyricData);
                lyricPlayer.setLyricData(lyricData);
                onLyricLoadFinished(true, skipSeek, offset, skipSeek2);
                suck = true;
            }
        }
        // A missing file or empty data reports failure, which still lets onLyricLoadFinished start
        // syncing.
        if (suck != true) {
            onLyricLoadFinished(false, skipSeek, offset, skipSeek2);
        }
        return suck;
    }

    /**
     * 歌词文件缓存目录
     */
    private File getKrcDir(Context context) {
        // Creates the cache subdirectory when it is missing.
        File cacheDir = CacheDirUtils.getCacheDir(context, "kuqun/ktv/krc");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * 是否有缓存的歌词文件
     *
     * @param hash
     * @return
     */
    private boolean hasCachedLyric(String hash) {
        // Integer.MAX_VALUE marks a hash with no stored offset, which counts as not cached even if
        // a file exists. As a side effect, a found offset becomes timeOffset.
        int lyricAdjust = KuqunPreference.getLyricAdjust(hash, Integer.MAX_VALUE);
        if (lyricAdjust == Integer.MAX_VALUE) {
            return false;
        }
        timeOffset = lyricAdjust;
        File dir = getKrcDir(getContext());
        File krc = new File(dir, hash + IFAKrcProtocol.ContentType.krc.getSuffix());

        File lrc = new File(dir, hash + IFAKrcProtocol.ContentType.lrc.getSuffix());

       // krc is preferred over lrc. A zero-length file is deleted and the next candidate is tried,
       // and lyricFilePath stays null when neither file qualifies.
       File[] arrayOfFile = {krc, lrc};
        boolean hasCache = false;
        lyricFilePath = null;
        for (File file : arrayOfFile) {
            if (file.exists()) {
                if (file.length() > 0) {
                    hasCache = true;
                    lyricFilePath = file.getAbsolutePath();
                    break;
                } else {
                    file.delete();
                }
            }
        }
        return hasCache;
    }

    private boolean isLyricReady() {
        return false;
    }

    @Override
    public int getLyricIndex() {
        // Returns the lyric time offset in ms, not a row index.
        return timeOffset;
    }

    private Context getContext() {
        return KuqunFacade.getContext();
    }

    @Override
    public int getRealPitch() {
        // Returns the binder's getTrackCount value, or 0 when there is no binder or the call
        // fails; the position and index are only logged.
        int pitch = 0;
        IKuqunSongPlayerWrapper lyric = getKuqunLyric();
        if (lyric != null) {
            try {
                pitch = lyric.getTrackCount();
                long playPositionMs = lyric.getPosition();
                int immediately = lyric.getCurrentIndex();
                KgLog.logDebugFormat("SongPlayerLyricManager torahlyric", "getAudioScore, audioScore = %s, playPositionMs = %s, immediately = %s", pitch, playPositionMs, immediately);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return pitch;
    }

    /**
     * 构建JSON数据
     *
     * @param scoreA
     * @param scoreB
     * @param position
     * @return
     */
    private String buildSyncJson(int scoreA, int scoreB, long position) {
        // time is sent in seconds as a float, so 1500 ms becomes 1.5. Returns an empty string if
        // building the JSON fails.
        String value = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("score", scoreA);
            obj.put("totalScore", scoreB);
            obj.put("time", position / 1000F);
            value = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 发送分数同步消息
     */
    public void sendSyncMessage(long position, int scoreA, int scoreB) {
        // Argument order differs from buildSyncJson (position comes first here). The message is
        // dropped silently when there is no binder.
        KgLog.logDebugFormat("SongPlayerLyricManager torahlyric", "sendLyricSyncMediaMsg, position = %s, score = %s", position, scoreA);
        String value = buildSyncJson(scoreA, scoreB, position);
        IKuqunSongPlayerWrapper lyric = getKuqunLyric();
        if (lyric != null) {
            try {
                lyric.setTextAt(6, value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将接收的远程分析对方总分
     *
     * @param value
     */
    public void onRecvScoreSync(String value) {
        try {
            // Example: time 1.5 gives 1500 ms, and the cast drops any fraction of a millisecond. A
            // missing key throws before any state changes, so nothing is posted. The scores are
            // posted even when no lyric is loaded.
            JSONObject obj = new JSONObject(value);
            int scoreA = obj.getInt("score");
            int scoreB = obj.getInt("totalScore");
            long position = (long) (obj.getDouble("time") * 1000.0D);
            KgLog.logDebugFormat("SongPlayerLyricManager torahlyric", "onRecvSongLyricSyncMsg, position = %s, score = %s", position, scoreA);
            syncReceived = true;
            if (lyricLoaded) {
                seekLyricTo(false, position);
                scheduleSync(300);
            }
            EventBus.getDefault().post(new ValuePair(scoreA, scoreB));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取歌词内容
     *
     * @return
     */
    public LyricData getLyricData() {
        // Reads the declared field b of the controller by reflection and returns null if the
        // lookup or cast fails.
        LyricController lyric = getLyric();
        if (lyric != null) {
            try {
                Field f = LyricController.class.getDeclaredField("b");
                f.setAccessible(true);
                return (LyricData) f.get(lyric);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 当前播放行的下一行歌词，没有时为空字符串
     */
    public String getNextLyricContent() {
        // Returns the text of the row after the one at the controller's current time, or an empty
        // string after the last row.
        LyricController lyric = getLyric();
        LyricData data = lyric.getLyricData();
        if (data == null) {
            return "";
        }
        int next = data.findRow(lyric.getCurrentTime()) + 1;
        return next < data.getRowCount() ? data.getRowText(next) : "";
    }

    /**
     * 接收远程进度同步
     *
     * @param value
     */
    public void onRecvTimeSync(String value) {
        // Same handling as onRecvScoreSync, without the score event: it marks sync as received
        // and, if a lyric is loaded, seeks and restarts the loop.
        try {
            JSONObject obj = new JSONObject(value);
            long position = (long) (obj.getDouble("time") * 1000.0D);
            KgLog.logDebugFormat("SongPlayerLyricManager torahlyric", "onRecvSongLyricSyncMsg, position = %s", position);
            syncReceived = true;
            if (lyricLoaded) {
                seekLyricTo(false, position);
                scheduleSync(300);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setChorusEnabled(boolean enable) {
        // The flag is read at each call, so changing it mid-song affects the next start, stop,
        // load and pitch callbacks.
        chorusEnabled = enable;
    }
}
