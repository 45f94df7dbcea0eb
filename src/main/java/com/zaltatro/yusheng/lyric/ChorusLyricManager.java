/*
 * Drives the lyric and pitch-line display for a KTV chorus song through one lazily created shared
 * instance. Loading a song first resets all playback state with stop(). It then finds the KRC or
 * LRC file, either in the on-disk cache (keyed by song hash plus a version kept in preferences) or
 * by downloading it, and loads it into a LyricController. In parallel it fetches the standard
 * pitch data for the same hash. Results are announced on EventBus as ChorusSuccessResult and
 * ChorusOffsetResult. After a load, chorus songs hand timing to LyricSyncManager, while a song
 * paused through pauseLyric is advanced by a 300 ms main-thread ticker that extrapolates position
 * from elapsed real time.
 */
package com.zaltatro.yusheng.lyric;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusManager;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.result2.ChorusOffsetResult;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.result2.ChorusSuccessResult;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.LyricDataUtil;
import com.zaltatro.android.kuqun.lyric.IKuqunSongPlayerWrapper;
import com.zaltatro.android.kuqun.lyric.LyricPositionListener;
import com.zaltatro.android.kuqun.lyric.SongLyricEntity;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol;
import com.zaltatro.dorvatia.allinone.adapter.network.StandardPitchApi;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.StandardPitchEntity;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricData2;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.player.pitch.PitchProtocol;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Receives song-change callbacks as a LyricPositionListener stub and serves lyric, pitch and
 * position data to callers through LyricSource.
 */
public class ChorusLyricManager extends LyricPositionListener.Stub implements LyricSource {

    /**
     * Bound to the main looper, so the progress ticker and every lyric seek it triggers run on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ChorusLyricManager instance;
    private LyricController lyricPlayer;
    private IFAKrcProtocol krcProtocol;
    IKuqunSongPlayerWrapper player;
    private List<StandardPitchEntity> pitchList;
    /**
     * Set once the controller has parsed a lyric file; seekLyric only moves the controller while
     * this is true.
     */
    private boolean krcLoaded;
    private boolean lyricError;
    /**
     * Elapsed-realtime stamp of the last seek; zero means the ticker must not advance the
     * position.
     */
    private long playStartTime;

    /**
     * Lyric position in milliseconds as of playStartTime; the ticker adds the real time that has
     * passed since then.
     */
    private long playPosition;
    /**
     * Set by pauseLyric so a later non-chorus load restarts the ticker; cleared by stop.
     */
    private boolean pendingReload;
    private String krcFilePath;
    /**
     * Lyric version from the download or from preferences; passed to LyricSyncManager and exposed
     * as the lyric index.
     */
    private int krcVersion;
    private String songHash;
    /**
     * Hashes with a pitch request in flight, so a repeated load of the same song does not issue a
     * duplicate request.
     */
    private Set<String> pendingHashes;
    /**
     * Decides whether a finished load starts LyricSyncManager or falls back to the local ticker.
     */
    private boolean chorusMode;
    private LyricData lyricData;
    private SongLyricEntity currentSong;

    /**
     * Advances the lyric by wall-clock time. For example, with playPosition 1000 and 300 ms
     * elapsed, it seeks to 1300, and seekLyric resets playStartTime to now so the next tick adds
     * only new time.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (playStartTime > 0L) {
                long delta = SystemClock.elapsedRealtime() - playStartTime;
                if (delta > 0L) {
                    playPosition += delta;
                }
                seekLyric(false, playPosition);
            }
            // Re-posts itself every 300 ms regardless of state; only
            // handler.removeCallbacksAndMessages in stop ends the loop.
            scheduleTicker(300L);
        }
    };

    /**
     * Double-checked locking: the unsynchronized first check avoids locking once the instance
     * exists, and the second check inside the lock stops two threads from both constructing it.
     */
    public static ChorusLyricManager getInstance(){
        if (instance== null){
            synchronized (ChorusLyricManager.class) {
                if (instance== null) {
                    instance = new ChorusLyricManager();
                }
            }
        }
        return instance;
    }

    private ChorusLyricManager() {
        init();
    }

    public  void init() {

    }

    /**
     * Tears everything down instead of starting playback: it resets state, releases the lyric
     * controller and drops the cached player so both are recreated on next use.
     */
    @Override
    public void start() {
        stop();
        if (lyricPlayer != null) {
            lyricPlayer.release();
            lyricPlayer = null;
        }
        player = null;
        LyricSyncManager.INSTANCE.release();
    }

    @Override
    public LyricController getLyric() {
        if (lyricPlayer == null) {
            lyricPlayer = LyricController.create();
        }
        return lyricPlayer;
    }

    /**
     * Returns the lyric version rather than a line index, or zero after stop.
     */
    @Override
    public int getLyricIndex() {
        return krcVersion;
    }

    public boolean getLyricError() {
        return lyricError;
    }

    @Override
    public void pause() {
        stop();

    }

    /**
     * Full reset shared by pause, start, loadSong and onLyricPosition; it clears the song hash and
     * current song, so reloadSong does nothing after a plain stop.
     */
    @Override
    public void stop() {
        krcVersion = 0;
        playStartTime = 0L;
        playPosition = 0L;
        lyricError = false;
        chorusMode = false;
        pendingReload = false;
        songHash = "";
        currentSong = null;
        // Removes the pending progress ticker along with any other queued message on this handler.
        handler.removeCallbacksAndMessages(null);
        if (lyricPlayer != null) {
            lyricPlayer.setLyricData((LyricData) null);
        }
        IFAKrcProtocol krcProtocol = this.krcProtocol;
        if (krcProtocol != null) {
            // Cancels any in-flight lyric download so its result does not arrive for a song that
            // is no longer loaded.
            krcProtocol.cancelAll();
        }
        clearLyricCache();

    }

    public void clearLyricCache() {
        LyricSyncManager.INSTANCE.stop();
    }

    /**
     * Asks the player wrapper for its position over a remote call; returns 0 when there is no
     * player or the call fails.
     */
    @Override
    public long getPositionMs() {
        try {
            if (getKuqunLyric() != null) {
                return getKuqunLyric().getPosition();
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        return 0L;
    }

    @Override
    public List<StandardPitchEntity> getPitchList() {
        return pitchList;
    }

    @Override
    public String getSongName() {
        return songHash;
    }

    /**
     * Reports the wrapper's getTrackCount as the score; the position and index reads only feed the
     * debug log, and 0 is returned when the player is missing or the call fails.
     */
    @Override
    public int getRealPitch() {
        int audioScore = 0;
        IKuqunSongPlayerWrapper playerWrapper = getKuqunLyric();
        if (playerWrapper != null){
            try {
                audioScore = playerWrapper.getTrackCount();
                long playPositionMs=  playerWrapper.getPosition();
                int immediately=  playerWrapper.getCurrentIndex();
                KgLog.logDebugFormat("YSChorusSongPlayerLyricManager", "getAudioScore, audioScore = %s, playPositionMs = %s, immediately = %s", audioScore, playPositionMs, immediately);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return audioScore;
    }

    /**
     * A null model is ignored without touching current state; otherwise the previous song is fully
     * reset before the lyric and pitch loads begin.
     */
    public void loadSong(SongLyricEntity model, boolean isChorusSong) {
        if (model == null) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugFormat("YSChorusSongPlayerLyricManager",
                    "loadLyricData, songName = %s, songHash = %s", model.songName, model.songHash);
        }
        stop();
        // Assigned after stop, because stop clears chorusMode and currentSong.
        chorusMode = isChorusSong;
        currentSong = model;
        fetchLyric(model.songId, model.songHash, model.songName, model.singerName,
                model.songLength, false, model.position);
        requestStandardPitch(model.songHash);
    }

    /**
     * Reloads with the mode the song was last loaded in; it does nothing once stop has cleared
     * currentSong.
     */
    public void reloadSong() {
        SongLyricEntity song = currentSong;
        if (song != null) {
            loadSong(song, chorusMode);
        }
    }

    /**
     * Returns false, so download results always continue into loading and reporting.
     */
    private boolean shouldSkipCallback() {

        return false;
    }

    /**
     * Treats every callback as a new chorus song. showName and positionMs are not read, and the
     * start position comes from the model itself.
     */
    @Override
    public void onLyricPosition(SongLyricEntity lyricModel, boolean showName, long durationMs, long positionMs) {
        if (lyricModel == null) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoFormat("kuqunchorus",
                    "onSongChanged, songName = %s, songHash = %s", lyricModel.songName,
                    lyricModel.songHash);
        }
        stop();
        chorusMode = true;
        // Fills a missing length from the callback's duration so the download request gets a
        // usable song length.
        if (lyricModel.songLength <= 0L) {
            lyricModel.songLength = durationMs;
        }
        currentSong = lyricModel;
        loadSong(lyricModel, true);
    }

    @Override
    public void onLyricStop() throws RemoteException {

    }

    /**
     * Resolves the lyric file for a hash. A cache hit loads it at once; otherwise it downloads it,
     * saves it, records its version and then loads it. Every path ends in onLyricLoadFinished,
     * except when no download protocol is available, where it returns without reporting.
     */
    private void fetchLyric(final long songId, final String songHash, final String songName,
                            final String singerName, final long songLength, final boolean skipCallback,
                            final long position) {
        this.songHash = songHash;
        krcLoaded = false;
        lyricError = false;
        if (hasCachedKrc(songHash)) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YSChorusSongPlayerLyricManager",
                        String.format("found cached krc file,song name:%s,file:%s", songName, krcFilePath));
            }
            loadKrcFile(skipCallback, position);
        } else {
            // Search keyword is "singer - song" when a singer is known, e.g. "A - B", otherwise
            // just the song name.
            String keyword = !TextUtils.isEmpty(singerName) ? String.format("%s - %s", singerName, songName) : songName;
            // The protocol is fetched once and reused so stop can cancel its pending downloads.
            if (this.krcProtocol == null) {
                this.krcProtocol = AdapterManager.getInstance().getDownloadAdapter().getKrcProtocol();
            }
            IFAKrcProtocol krcProtocol = this.krcProtocol;
            if (krcProtocol == null) {
                return;
            }
            krcProtocol.downloadKrc(songId, keyword, songLength, songHash, new IFAKrcProtocol.KrcCallback() {
                @Override
                public void onSuccess(byte[] data, IFAKrcProtocol.ContentType type, String message, int version) {
                    // The file is named after the hash plus the suffix of the returned content
                    // type, which matches one of the two names hasCachedKrc checks.
                    File file = new File(getKrcDir(getContext()), songHash + type.getSuffix());
                    String absolutePath = file.getAbsolutePath();
                    // write into a temporary file first, then move it into place
                    File tempFile = new File(absolutePath + ".temp");
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    if (FileUtils.writeFile(tempFile.getAbsolutePath(), data)) {
                        // The return value of renameTo is not checked; a failed rename is caught
                        // later when loadKrcFile finds no file and reports failure.
                        tempFile.renameTo(file);
                        krcFilePath = absolutePath;
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("YSChorusSongPlayerLyricManager",
                                    String.format("save krc file successful,song name:%s,file:%s", songName, krcFilePath));
                        }
                        krcVersion = version;
                        // Storing the version is what makes hasCachedKrc treat this hash as cached
                        // on the next load.
                        KuqunPreference.setLyricAdjust(songHash, version);
                        if (!shouldSkipCallback()) {
                            loadKrcFile(skipCallback, position);
                        }
                    } else {
                        // On a failed write the partial temp file is removed and a failed load
                        // result is posted.
                        tempFile.delete();
                        if (!shouldSkipCallback()) {
                            onLyricLoadFinished(false, skipCallback, position);
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("YSChorusSongPlayerLyricManager", "获取歌词失败：" + message);
                    }
                    if (!shouldSkipCallback()) {
                        onLyricLoadFinished(false, skipCallback, position);
                    }
                }
            });
        }
    }



    /**
     * The result is applied only if the manager's songHash still equals the requested hash, so a
     * response arriving after a song change is dropped.
     */
    private void requestStandardPitch(final String songHash) {
        if (pendingHashes == null) {
            pendingHashes = new HashSet<>(3);
        }
        if (pendingHashes.contains(songHash)) {
            return;
        }
        pendingHashes.add(songHash);
        new PitchProtocol()
                .requestStandardPitch(songHash,
                        new StandardPitchApi.PitchListener() {
                            @Override
                            public void onSuccess(List<StandardPitchEntity> pitches) {
                                // The hash leaves the pending set on both success and error, so a
                                // later load can request it again.
                                ChorusLyricManager.this.pendingHashes.remove(songHash);
                                if (pitches != null && !pitches.isEmpty()) {
                                    if (TextUtils.equals(ChorusLyricManager.this.songHash,
                                            songHash)) {
                                        KgLog.logDebugWithTag("YSChorusSongPlayerLyricManager",
                                                pitches.toString());
                                        ChorusLyricManager.this
                                                .applyStandardPitch(pitches);
                                    }
                                }
                            }

                            @Override
                            public void onError(int code, String error) {
                                ChorusLyricManager.this.pendingHashes.remove(songHash);
                                if (KgLog.isLogEnabled()) {
                                    KgLog.logWarn("kuqunchorus", "加载音高线数据失败");
                                }
                            }
                        });
    }

    /**
     * Stores the pitch line and, only when the current user is one of the chorus singers, sends it
     * to the player. The offset event is posted either way, with position 0 if the user is not a
     * singer or the player is missing.
     */
    private void applyStandardPitch(List<StandardPitchEntity> pitches) {
        pitchList =  pitches;
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YSChorusSongPlayerLyricManager",
                    "loadStandardPitchSuccess 下载音高数据成功："
                            + pitchList.size());
        }
        boolean iscContains = KtvChorusManager.getInstance().containsSinger(UserInfoHelper.getUserId());
        long position=0;
        if (iscContains) {
            int size = pitches.size();
            // each entry is packed as start time, duration and pitch
            int[] pitchData = new int[size * 3];
            // Two entries produce six ints: start0, duration0, pitch0, start1, duration1, pitch1;
            // entry i begins at index i*3.
            for (int i = 0; i < size; ++i) {
                int i3 = i * 3;
                StandardPitchEntity pe = pitches.get(i);
                pitchData[i3] = pe.getStartTime();
                pitchData[i3 + 1] = pe.getDuration();
                pitchData[i3 + 2] = pe.getPitchSo();
            }

            IKuqunSongPlayerWrapper playerWrapper = getKuqunLyric();
            if (playerWrapper != null) {
                try {
                    playerWrapper.setEqualizerBands(pitchData, pitchData.length);
                    // The wrapper is muted right after it receives the pitch data, and its
                    // position is read as the offset to publish.
                    playerWrapper.setMuted(true);
                    position=  playerWrapper.getPosition();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        EventBus.getDefault().post(new ChorusOffsetResult(true, position));
        if(KgLog.isLogEnabled()){
            KgLog.d("kuqunchorus","加载音高线完成 ");
        }
    }

    /**
     * Removing first keeps at most one ticker queued, so repeated calls never run parallel tick
     * loops.
     */
    private void scheduleTicker(long delayMs) {
        handler.removeCallbacks(progressTicker);
        if (delayMs != 0L) {
            handler.postDelayed(progressTicker, delayMs);
        } else {
            handler.post(progressTicker);
        }
    }

    @Override
    public IKuqunSongPlayerWrapper getKuqunLyric() {
        if (player == null) {
            player = PlayerCommander.getLyricPlayerA();
        }
        return player;
    }

    /**
     * Publishes the load outcome and picks the timing source. In chorus mode LyricSyncManager
     * drives the lyric; otherwise the local ticker restarts only if pauseLyric set pendingReload.
     * skipCallback suppresses both.
     */
    private void onLyricLoadFinished(boolean result,boolean skipCallback,long position) {
        if(KgLog.isLogEnabled()){
            KgLog.logDebugWithTag("kuqunchorus","onLyricLoadFinished --- 加载歌词成功？" + result);
        }
        lyricError = !result;
        if (result) {
            // Only a successful load seeks, to the start position carried from the song model.
            seekLyric(true, position);
        }
        EventBus.getDefault().post(new ChorusSuccessResult(result));
        if (!skipCallback) {
            if (chorusMode) {
                LyricSyncManager.INSTANCE.start(krcVersion, getLyric(),getKuqunLyric(
                   ));
            } else if (pendingReload) {
                scheduleTicker(300L);
            }
        }
    }

    /**
     * Always records the position and timestamp used by the ticker, even when no lyric is loaded
     * yet; the controller is moved only once a file has been parsed.
     */
    private void seekLyric(boolean pauseFirst, long positionMs) {
        playPosition = positionMs;
        playStartTime = SystemClock.elapsedRealtime();
        if (krcLoaded && lyricPlayer != null) {
            // For an explicit jump, the controller is paused around seekTo and resumed afterwards;
            // ticker seeks skip this.
            if (pauseFirst) {
                lyricPlayer.pause();
            }
            try {
                lyricPlayer.seekTo(positionMs);
            } catch (Exception e) {
                KgLog.ignoreThrowable(e);
            }
            if (pauseFirst) {
                lyricPlayer.resume();
            }
        }
    }

    /**
     * Creates the controller if needed and parses krcFilePath. Data is kept and a success is
     * reported only when the parsed result carries lyric data; a missing file, a parse exception
     * or empty data all report failure.
     */
    private boolean loadKrcFile(boolean skipCallback, long position) {
        lyricPlayer = getLyric();
        if (FileUtils.fileExists(krcFilePath)) {
            LyricData2 data;
            try {
                data = lyricPlayer.loadLyric(krcFilePath);
                // Set as soon as loadLyric returns without throwing, before the data itself is
                // checked.
                krcLoaded = true;
                KgLog.logDebugWithTag("YSChorusSongPlayerLyricManager", "load krc result:" + ((data != null && data.lyricData != null)));
            } catch (Exception e) {
                KgLog.logDebugWithTag("YSChorusSongPlayerLyricManager", Log.getStackTraceString(e));
                data = null;
            }
            if (data != null && data.lyricData != null) {
                LyricData2 lyricData2 = data;
                this.lyricData = lyricData2.lyricData;
                // The full data is kept for getLyricData, while the controller is given the
                // trimmed copy from LyricDataUtil.
                lyricPlayer.setLyricData(LyricDataUtil.trimTrailingCredits(lyricData2.lyricData));
                onLyricLoadFinished(true, skipCallback, position);
                return true;
            }
            lyricData=null;
        }
        onLyricLoadFinished(false, skipCallback, position);
        return false;
    }

    public LyricData getLyricData() {
        return this.lyricData;
    }

    private File getKrcDir(Context context) {
        File krcDir = CacheDirUtils.getCacheDir(context, "kuqun/ktv/krc");
        if (!krcDir.exists()) {
            krcDir.mkdirs();
        }
        return krcDir;
    }

    /**
     * Integer.MAX_VALUE is the default for a hash with no stored version and means no cache.
     * Otherwise the KRC name is tried before the LRC name, and a zero-length file is deleted and
     * skipped.
     */
    private boolean hasCachedKrc(String songHash) {
        int version = KuqunPreference.getLyricAdjust(songHash, Integer.MAX_VALUE);
        if (version == Integer.MAX_VALUE) {
            return false;
        }
        // The version is adopted as soon as a preference entry exists, even when no usable file is
        // found below.
        krcVersion = version;
        File krcDir = getKrcDir(getContext());
        File[] files = new File[]{new File(krcDir, songHash  + IFAKrcProtocol.ContentType.krc.getSuffix()),
                new File(krcDir, songHash + IFAKrcProtocol.ContentType.lrc.getSuffix())};
        // Cleared first so a path left over from an earlier song cannot count as a hit.
        krcFilePath = null;
        for (int i = 0; i < 2; ++i) {
            File file = files[i];
            if (file.exists()) {
                if (file.length() > 0L) {
                    krcFilePath = file.getAbsolutePath();
                    return true;
                } else {
                    file.delete();
                }
            }
        }
        return false;
    }

    private Context getContext() {
        return KuqunFacade.getContext();
    }

    /**
     * Puts the lyric at the given position and starts the local ticker, which keeps advancing it
     * by real time every 300 ms until stop.
     */
    public void pauseLyric(long position) {
        pendingReload = true;
        seekLyric(false, position);
        scheduleTicker(300L);
    }

}
