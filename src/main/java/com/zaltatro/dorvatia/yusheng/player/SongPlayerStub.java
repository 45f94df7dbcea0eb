/*
 * Binder that serves both ISongPlayerService and IPlayerService by routing each call to one of
 * three back-ends. These are the shared MainSongPlayerManager song player, a KuqunPlayer instance
 * fetched lazily through KuqunPlayerLoader, and static entry points on KuqunPlayer,
 * KuqunSongPlayer and KuqunLivePlayer. The constructor builds and starts a SongPlayController, and
 * releaseController later stops and destroys it. Calls that need the KuqunPlayer instance either
 * return a default, report through stopKuqunPlayer, or start a load and replay themselves in the
 * load callback, which is the only place the field is set. Many IPlayerService methods throw a
 * RemoteException built by unhandled.
 */
package com.zaltatro.dorvatia.yusheng.player;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.lyric.IKuqunSongPlayerWrapper;
import com.zaltatro.android.kuqun.lyric.LyricPositionListener;
import com.zaltatro.android.kuqun.player.IKuqunPlayerCallback;
import com.zaltatro.android.kuqun.player.KuqunInfo;
import com.zaltatro.android.kuqun.player.KuqunPlayer;
import com.zaltatro.android.kuqun.player.KuqunPlayerListener;
import com.zaltatro.android.kuqun.player.KuqunSongPlayer;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.player.PlayerCallbackStub;
import com.zaltatro.android.kuqun.player.PlayerListenerStub;
import com.zaltatro.android.kuqun.zego.KuqunLivePlayer;
import com.zaltatro.framework.service.record.OnKGRecordListener;
import com.zaltatro.common.exceptions.ExceptionReporter;
import com.zaltatro.common.player.earback.EarBackHelper;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.yusheng.controller.SongPlayController;
import com.zaltatro.framework.loader.KuqunPlayerLoader;
import com.zaltatro.framework.loader.LoadCallback;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.yusheng.player.ISongPlayer;
import com.zaltatro.yusheng.player.MainSongPlayerManager;

public class SongPlayerStub extends ISongPlayerService.Stub implements IPlayerService {

    /**
     * Stays null until a KuqunPlayerLoader callback assigns it. Outside those callbacks, every
     * read in this class is guarded by a null check.
     */
    private KuqunPlayer kuqunPlayer = null;
    /**
     * Process-wide singleton, so every stub from every bind shares one song player and its state;
     * getSongPlayer() only returns this field.
     */
    private final ISongPlayer songPlayer = MainSongPlayerManager.INSTANCE;
    /**
     * Assigned once in the constructor; releaseController does not clear it.
     */
    private SongPlayController controller = null;

    /**
     * Runs from the service's onBind, which Android calls on the main thread. init must come
     * before start, and EarBackHelper.initEarBack is handed to BackgroundExecutor so the binder is
     * returned without waiting for it.
     */
    public SongPlayerStub(Context context) {
        this.controller = new SongPlayController(context);
        this.controller.init();
        this.controller.start();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                EarBackHelper.initEarBack();
            }
        });
    }

    /**
     * Stops, detaches and destroys the controller, in the reverse order of the constructor's init
     * and start. The service calls it from both onUnbind and onDestroy.
     */
    public void releaseController() {
        if (this.controller != null) {
            this.controller.stop();
            this.controller.detach();
            this.controller.destroy();
        }
    }

    /**
     * Does nothing if the controller is null. setKuqunMuted calls this with state 0 after every
     * mute change.
     */
    @Override
    public void setControllerState(int state) throws RemoteException {
        if (this.controller != null) {
            this.controller.setState(state);
        }
    }

    @Override
    public boolean isControllerActive() {
        return this.controller.isActive();
    }

    // Loads the kuqun player asynchronously if it is not available yet
    @Override
    public void preInitKuqunPlayer() throws RemoteException {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("torahlog ServiceStub", "preInitKuqunPlayer --- 2:");
        }
        // The null check only skips a load once one has succeeded. A call that arrives while a
        // load is still pending starts another, and each onSucceed overwrites the field.
        if (this.kuqunPlayer == null) {
            KuqunPlayerLoader.getInstance().load(new LoadCallback<KuqunPlayer>() {
                @Override
                public void onSucceed(KuqunPlayer kuqunPlayer) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("torahlog ServiceStub", "onSucceed --- 3:");
                    }
                    SongPlayerStub.this.kuqunPlayer = kuqunPlayer;
                }
            });
        }
    }

    /**
     * These main-player calls forward straight to MainSongPlayerManager with no fallback, so they
     * work before any KuqunPlayer load.
     */
    @Override
    public void setAccompanimentMute(boolean mute) throws RemoteException {
        getSongPlayer().setAccompanimentMute(mute);
    }

    @Override
    public boolean isTrueSinging() throws RemoteException {
        return getSongPlayer().isTrueSinging();
    }

    @Override
    public void setReverbType(int index) throws RemoteException {
        getSongPlayer().setReverbType(index);
    }

    @Override
    public int getPlayerStatus() throws RemoteException {
        return getSongPlayer().getPlayerStatus();
    }

    /**
     * Any Exception from pause is reported and swallowed, so the binder caller does not see it.
     */
    @Override
    public void pauseSong() throws RemoteException {
        try {
            getSongPlayer().pause();
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
    }

    /**
     * Pure queries like this one answer false while the KuqunPlayer is not loaded; they neither
     * load nor report. Compare removeKuqunAt, which reports.
     */
    @Override
    public boolean isKuqunPrepared() throws RemoteException {
        if (this.kuqunPlayer != null) {
            return this.kuqunPlayer.isKuqunPrepared();
        }
        return false;
    }

    @Override
    public boolean isKuqunShuffle() throws RemoteException {
        if (this.kuqunPlayer != null) {
            return this.kuqunPlayer.isKuqunShuffle();
        }
        return false;
    }

    /**
     * The mute is applied only if the player is loaded, but the controller is set to state 0
     * either way. An Exception from either step is reported instead of thrown.
     */
    @Override
    public void setKuqunMuted(int index, boolean muted) throws RemoteException {
        try {
            if (this.kuqunPlayer != null) {
                this.kuqunPlayer.setKuqunMuted(index, muted);
            }
            setControllerState(0);
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
    }

    /**
     * A missing player is not loaded here. stopKuqunPlayer only reports, so the removal is
     * dropped.
     */
    @Override
    public void removeKuqunAt(int index) throws RemoteException {
        if (this.kuqunPlayer != null) {
            this.kuqunPlayer.removeKuqunAt(index);
        } else {
            stopKuqunPlayer();
        }
    }

    @Override
    public boolean isKuqunIndexValid(int index) throws RemoteException {
        if (this.kuqunPlayer != null) {
            return this.kuqunPlayer.isKuqunIndexValid(index);
        }
        return false;
    }

    @Override
    public boolean isKuqunLoading() throws RemoteException {
        if (this.kuqunPlayer != null) {
            return this.kuqunPlayer.isKuqunLoading();
        }
        return false;
    }

    /**
     * Returns 0 and reports when not loaded, so a caller cannot tell an unloaded player from
     * position 0.
     */
    @Override
    public int getPlayPosition() throws RemoteException {
        if (this.kuqunPlayer != null) {
            return this.kuqunPlayer.getPlayPosition();
        }
        stopKuqunPlayer();
        return 0;
    }

    /**
     * A missing player triggers a load, and the state is replayed once it arrives, using the three
     * arguments captured as effectively final values.
     */
    @Override
    public void notifyKuqunState(int position, int index, String str) throws RemoteException {
        if (this.kuqunPlayer != null) {
            this.kuqunPlayer.notifyKuqunState(position, index, str);
        } else {
            KuqunPlayerLoader.getInstance().load(new LoadCallback<KuqunPlayer>() {
                @Override
                public void onSucceed(KuqunPlayer kuqunPlayer) {
                    SongPlayerStub.this.kuqunPlayer = kuqunPlayer;
                    SongPlayerStub.this.kuqunPlayer.notifyKuqunState(position, index, str);
                }
            });
        }
    }

    /**
     * The fallback -2 is shared with queryKuqunInfo, while getKuqunIdByName falls back to -1.
     * These values come from this class when no player is loaded, not from the player.
     */
    @Override
    public int playKuqunMusic(int index, long id, int number, String str) throws RemoteException {
        if (this.kuqunPlayer != null) {
            return this.kuqunPlayer.playKuqunMusic(index, id, number, str);
        }
        stopKuqunPlayer();
        return -2;
    }

    @Override
    public int queryKuqunInfo(int index, Bundle bundle) throws RemoteException {
        if (this.kuqunPlayer != null) {
            return this.kuqunPlayer.queryKuqunInfo(index, bundle);
        }
        stopKuqunPlayer();
        return -2;
    }

    @Override
    public String getKuqunHash(int index, String str) throws RemoteException {
        if (this.kuqunPlayer != null) {
            return this.kuqunPlayer.getKuqunHash(index, str);
        }
        stopKuqunPlayer();
        return null;
    }

    @Override
    public int getKuqunIdByName(int index, String str) throws RemoteException {
        if (this.kuqunPlayer != null) {
            return this.kuqunPlayer.getKuqunIdByName(index, str);
        }
        stopKuqunPlayer();
        return -1;
    }

    /**
     * When the player is missing, the callback keeps the listener and attaches it once loading
     * succeeds. removePlayerListener, by contrast, only reports when not loaded.
     */
    @Override
    public void addPlayerListener(final KuqunPlayerListener kuqunPlayerListener) throws RemoteException {
        if (this.kuqunPlayer != null) {
            this.kuqunPlayer.addPlayerListener(kuqunPlayerListener);
        } else {
            KuqunPlayerLoader.getInstance().load(new LoadCallback<KuqunPlayer>() {
                @Override
                public void onSucceed(KuqunPlayer kuqunPlayer) {
                    SongPlayerStub.this.kuqunPlayer = kuqunPlayer;
                    SongPlayerStub.this.kuqunPlayer.addPlayerListener(kuqunPlayerListener);
                }
            });
        }
    }

    @Override
    public void removePlayerListener(KuqunPlayerListener kuqunPlayerListener) throws RemoteException {
        if (this.kuqunPlayer != null) {
            this.kuqunPlayer.removePlayerListener(kuqunPlayerListener);
        } else {
            stopKuqunPlayer();
        }
    }

    /**
     * Chooses the clock. When PlaybackServiceUtil says kuqun is playing and PlayerCommander says
     * the seat is open, the kuqun time is used, which is -1 if the player is not loaded. Otherwise
     * the main song player's progress is returned; for example, kuqun playing with the seat closed
     * still gives the main player's progress.
     */
    @Override
    public long getPlayProgress() throws RemoteException {
        return (PlaybackServiceUtil.isKuqunPlaying() && PlayerCommander.isSeatOpen()) ? getKuqunTime() : getSongPlayer().getPlayProgress();
    }

    /**
     * Static KuqunPlayer calls like this one need no loaded instance. Exceptions are reported and
     * dropped.
     */
    @Override
    public void setKuqunFlag(boolean flag) throws RemoteException {
        try {
            KuqunPlayer.setKuqunFlag(flag);
        } catch (Exception e) {
            ExceptionReporter.report(e);
        }
    }

    /**
     * An exception counts as not ready: it is reported and false is returned.
     */
    @Override
    public boolean isKuqunReady() throws RemoteException {
        try {
            return KuqunPlayer.isKuqunReady();
        } catch (Exception e) {
            ExceptionReporter.report(e);
            return false;
        }
    }

    @Override
    public boolean updateKuqunInfo(KuqunInfo kuqunInfo) throws RemoteException {
        return KuqunPlayer.updateKuqunInfo(kuqunInfo);
    }

    /**
     * KuqunSongPlayer calls are static and need neither the loaded instance nor the main song
     * player.
     */
    @Override
    public boolean isKuqunSongPlaying() {
        return KuqunSongPlayer.isPlaying();
    }

    @Override
    public void seekKuqunSong(int duration) {
        KuqunSongPlayer.seekTo(duration);
    }

    @Override
    public void pauseKuqunSong() {
        KuqunSongPlayer.pause();
    }

    /**
     * Calls the same KuqunSongPlayer.pause as pauseKuqunSong.
     */
    @Override
    public void stopKuqunSong() {
        KuqunSongPlayer.pause();
    }

    /**
     * Single accessor for songPlayer. The public getSongPlayer(int) overload further down is a
     * different method that always throws.
     */
    private ISongPlayer getSongPlayer() {
        return this.songPlayer;
    }

    @Override
    public void resumeSong() {
        getSongPlayer().resume();
    }

    @Override
    public void setDisplayMode(int mode) {
    }

    /**
     * The index argument is not used; the main player is reset as a whole.
     */
    @Override
    public void resetSong(int index) {
        getSongPlayer().reset();
    }

    @Override
    public void setNotifyEnabled(boolean enabled) throws RemoteException {
    }

    @Override
    public boolean isKuqunSongPaused() throws RemoteException {
        return KuqunSongPlayer.isPaused();
    }

    @Override
    public void enableScoring(boolean enabled) throws RemoteException {
        getSongPlayer().enableScoring(enabled);
    }

    @Override
    public void setPlayerStateListener(PlayerListener listener) throws RemoteException {
        KuqunSongPlayer.setListener(listener);
    }

    /**
     * Callbacks go through static KuqunPlayer registration, so they can be added before the
     * instance loads. registerNamedCallback and setCallbackForKuqun, by contrast, need the
     * instance.
     */
    @Override
    public void addKuqunCallback(IKuqunPlayerCallback iKuqunPlayerCallback) throws RemoteException {
        KuqunPlayer.addCallback(iKuqunPlayerCallback);
    }

    @Override
    public void removeKuqunCallback(IKuqunPlayerCallback iKuqunPlayerCallback) throws RemoteException {
        KuqunPlayer.removeCallback(iKuqunPlayerCallback);
    }

    @Override
    public void stopKuqun() throws RemoteException {
        if (this.kuqunPlayer != null) {
            this.kuqunPlayer.stopKuqun();
        }
    }

    @Override
    public void registerNamedCallback(int index, String str, IKuqunPlayerCallback iKuqunPlayerCallback) throws RemoteException {
        if (this.kuqunPlayer != null) {
            this.kuqunPlayer.registerNamedCallback(index, str, iKuqunPlayerCallback);
        } else {
            stopKuqunPlayer();
        }
    }

    /**
     * Only calls KuqunPlayer.reportKuqunError. The branches for an unloaded player use it as their
     * report step, and because it is static it reads no stub state.
     */
    private static void stopKuqunPlayer() {
        KuqunPlayer.reportKuqunError();
    }

    @Override
    public void setCallbackForKuqun(int index, IKuqunPlayerCallback iKuqunPlayerCallback) throws RemoteException {
        if (this.kuqunPlayer != null) {
            this.kuqunPlayer.setCallbackForKuqun(index, iKuqunPlayerCallback);
        } else {
            stopKuqunPlayer();
        }
    }

    @Override
    public boolean isCurrentKuqunId(int songId) throws RemoteException {
        return KuqunPlayer.isCurrentKuqunId(songId);
    }

    @Override
    public void skipToKuqunByHash(String hash) {
        if (this.kuqunPlayer != null) {
            this.kuqunPlayer.skipToKuqunByHash(hash);
        } else {
            stopKuqunPlayer();
        }
    }

    @Override
    public boolean isKuqunStopped() throws RemoteException {
        if (this.kuqunPlayer != null) {
            return this.kuqunPlayer.isKuqunStopped();
        }
        return false;
    }

    @Override
    public int getKuqunDuration() throws RemoteException {
        if (this.kuqunPlayer != null) {
            return this.kuqunPlayer.getKuqunDuration();
        }
        return 0;
    }

    @Override
    public boolean isKuqunRepeat() throws RemoteException {
        if (this.kuqunPlayer != null) {
            return this.kuqunPlayer.isKuqunRepeat();
        }
        stopKuqunPlayer();
        return false;
    }

    /**
     * False unless the player is loaded and the main song player reports true singing, so a kuqun
     * queue with more items still answers false outside true singing. The null test comes first,
     * so hasNextKuqun is only called on a loaded player.
     */
    @Override
    public boolean hasNextKuqun() {
        if (this.kuqunPlayer == null || !getSongPlayer().isTrueSinging()) {
            return false;
        }
        return this.kuqunPlayer.hasNextKuqun();
    }

    /**
     * -1 marks a player that is not loaded and, unlike most fallbacks, is not reported.
     * getPlayProgress can pass this -1 straight on to its caller.
     */
    @Override
    public long getKuqunTime() throws RemoteException {
        if (this.kuqunPlayer != null) {
            return this.kuqunPlayer.getKuqunTime();
        }
        return -1L;
    }

    @Override
    public boolean isKuqunPaused() throws RemoteException {
        if (this.kuqunPlayer != null) {
            return this.kuqunPlayer.isKuqunPaused();
        }
        return false;
    }

    /**
     * Returns null and reports when not loaded; getCurrentFav, getCurrentMusic and getFavList
     * follow the same rule, so callers need a null check.
     */
    @Override
    public KGMusicFavWrapper getFavByHash(String hash) throws RemoteException {
        if (this.kuqunPlayer != null) {
            return this.kuqunPlayer.getFavByHash(hash);
        }
        stopKuqunPlayer();
        return null;
    }

    @Override
    public KGMusicFavWrapper getCurrentFav() throws RemoteException {
        if (this.kuqunPlayer != null) {
            return this.kuqunPlayer.getCurrentFav();
        }
        stopKuqunPlayer();
        return null;
    }

    @Override
    public KGMusic getCurrentMusic() throws RemoteException {
        if (this.kuqunPlayer != null) {
            return this.kuqunPlayer.getCurrentMusic();
        }
        stopKuqunPlayer();
        return null;
    }

    /**
     * Loads and then plays when no player exists, otherwise plays at once. The IPlayerService
     * playKuqun method routes here too.
     */
    @Override
    public void playKuqunInfo(final KuqunInfo kuqunInfo, final IKuqunPlayerCallback iKuqunPlayerCallback, final String str) throws RemoteException {
        if (this.kuqunPlayer == null) {
            KuqunPlayerLoader.getInstance().load(new LoadCallback<KuqunPlayer>() {
                @Override
                public void onSucceed(KuqunPlayer kuqunPlayer) {
                    SongPlayerStub.this.kuqunPlayer = kuqunPlayer;
                    SongPlayerStub.this.kuqunPlayer.playKuqunInfo(kuqunInfo, iKuqunPlayerCallback, str);
                }
            });
        } else if (this.kuqunPlayer != null) {
            this.kuqunPlayer.playKuqunInfo(kuqunInfo, iKuqunPlayerCallback, str);
        }
    }

    @Override
    public void setKuqunStatus(int status) throws RemoteException {
        KuqunPlayer.setKuqunStatus(status);
    }

    @Override
    public void notifyKuqunEvent(int index, Bundle bundle) throws RemoteException {
        if (this.kuqunPlayer != null) {
            this.kuqunPlayer.notifyKuqunEvent(index, bundle);
        } else {
            stopKuqunPlayer();
        }
    }

    /**
     * Forwards to the player's setKuqunStateWithLyric. The three-argument setLyricListener near
     * the end comes through here, while the two-argument one has an empty body.
     */
    @Override
    public void requestLyric(boolean enabled, int index, LyricPositionListener lyricPositionListener) throws RemoteException {
        if (this.kuqunPlayer != null) {
            this.kuqunPlayer.setKuqunStateWithLyric(enabled, index, lyricPositionListener);
        } else {
            stopKuqunPlayer();
        }
    }

    /**
     * A missing player makes this a no-op with no load and no report; resumeKuqun and stopKuqun
     * behave the same.
     */
    @Override
    public void setKuqunState(boolean state, int index) throws RemoteException {
        if (this.kuqunPlayer != null) {
            this.kuqunPlayer.setKuqunState(state, index);
        }
    }

    /**
     * Both ints go to the player unchanged, either at once or from the load callback.
     */
    @Override
    public void setKuqunRepeatMode(final int first, final int second) throws RemoteException {
        if (this.kuqunPlayer == null) {
            KuqunPlayerLoader.getInstance().load(new LoadCallback<KuqunPlayer>() {
                @Override
                public void onSucceed(KuqunPlayer kuqunPlayer) {
                    SongPlayerStub.this.kuqunPlayer = kuqunPlayer;
                    SongPlayerStub.this.kuqunPlayer.setKuqunRepeatMode(first, second);
                }
            });
        } else {
            this.kuqunPlayer.setKuqunRepeatMode(first, second);
        }
    }

    @Override
    public void setKuqunIndex(int first, int second) throws RemoteException {
        if (this.kuqunPlayer != null) {
            this.kuqunPlayer.setKuqunIndex(first, second);
        } else {
            stopKuqunPlayer();
        }
    }

    @Override
    public void pauseKuqun() throws RemoteException {
        if (this.kuqunPlayer != null) {
            this.kuqunPlayer.pauseKuqun();
        } else {
            stopKuqunPlayer();
        }
    }

    @Override
    public void resumeKuqun() throws RemoteException {
        if (this.kuqunPlayer != null) {
            this.kuqunPlayer.resumeKuqun();
        }
    }

    @Override
    public KGMusicFavWrapper[] getFavList() throws RemoteException {
        if (this.kuqunPlayer != null) {
            return this.kuqunPlayer.getFavList();
        }
        stopKuqunPlayer();
        return null;
    }

    /**
     * Needs both the PlaybackServiceUtil list flag and a loaded player; otherwise it returns null
     * without a report. getPlaylist returns this same result.
     */
    @Override
    public KGMusicWrapper[] getMusicList() throws RemoteException {
        if (PlaybackServiceUtil.isKuqunListAvailable() && this.kuqunPlayer != null) {
            return this.kuqunPlayer.getMusicList();
        }
        return null;
    }

    @Override
    public boolean isKuqunBuffering() throws RemoteException {
        if (this.kuqunPlayer != null) {
            return this.kuqunPlayer.isKuqunBuffering();
        }
        return false;
    }

    @Override
    public void setPlayMode(int mode) {
    }

    /**
     * setKuqunActive, setKuqunMode and removeKuqunByHash share the load-then-replay pattern, so
     * each can arrive before the player exists.
     */
    @Override
    public void setKuqunActive(final boolean active) throws RemoteException {
        if (this.kuqunPlayer == null) {
            KuqunPlayerLoader.getInstance().load(new LoadCallback<KuqunPlayer>() {
                @Override
                public void onSucceed(KuqunPlayer kuqunPlayer) {
                    SongPlayerStub.this.kuqunPlayer = kuqunPlayer;
                    SongPlayerStub.this.kuqunPlayer.setKuqunActive(active);
                }
            });
        } else {
            this.kuqunPlayer.setKuqunActive(active);
        }
    }

    @Override
    public void setKuqunMode(final int mode) throws RemoteException {
        if (this.kuqunPlayer == null) {
            KuqunPlayerLoader.getInstance().load(new LoadCallback<KuqunPlayer>() {
                @Override
                public void onSucceed(KuqunPlayer kuqunPlayer) {
                    SongPlayerStub.this.kuqunPlayer = kuqunPlayer;
                    SongPlayerStub.this.kuqunPlayer.setKuqunMode(mode);
                }
            });
        } else {
            this.kuqunPlayer.setKuqunMode(mode);
        }
    }

    @Override
    public void removeKuqunByHash(final String hash) throws RemoteException {
        if (this.kuqunPlayer == null) {
            KuqunPlayerLoader.getInstance().load(new LoadCallback<KuqunPlayer>() {
                @Override
                public void onSucceed(KuqunPlayer kuqunPlayer) {
                    SongPlayerStub.this.kuqunPlayer = kuqunPlayer;
                    SongPlayerStub.this.kuqunPlayer.removeKuqunByHash(hash);
                }
            });
        } else {
            this.kuqunPlayer.removeKuqunByHash(hash);
        }
    }

    @Override
    public void setKuqunPlayUrl(String url) throws RemoteException {
        KuqunPlayer.setKuqunPlayUrl(url);
    }

    @Override
    public String getSongId() throws RemoteException {
        return getSongPlayer().getSongId();
    }

    @Override
    public KGMusicWrapper getCurrentSong() throws RemoteException {
        return getSongPlayer().getCurrentSong();
    }

    @Override
    public int getSingJudge() throws RemoteException {
        return getSongPlayer().getSingJudge();
    }

    @Override
    public int getImmediateDisplay() throws RemoteException {
        return getSongPlayer().getImmediateDisplay();
    }

    @Override
    public String getSongName() throws RemoteException {
        return getSongPlayer().getSongName();
    }

    @Override
    public void setPlaybackListener(PlayerListener listener) throws RemoteException {
        if (this.kuqunPlayer != null) {
            this.kuqunPlayer.setPlaybackListener(listener);
        } else {
            stopKuqunPlayer();
        }
    }

    // Maps the 0..1 volume to the player's -5..5 range
    @Override
    public void setPlayVolume(float volume) throws RemoteException {
        // For example, 0.0 gives -5.0, 0.5 gives 0.0 and 1.0 gives 5.0. Inputs outside 0..1 are
        // not clamped and pass through the same formula, so 1.2 gives 7.0.
        getSongPlayer().setPlayVolume((volume * 10.0f) - 5.0f);
    }

    @Override
    public void setLyricListener(boolean enabled, LyricPositionListener lyricPositionListener) throws RemoteException {
    }

    @Override
    public IKuqunSongPlayerWrapper getLyricAt(int index) throws RemoteException {
        if (this.kuqunPlayer != null) {
            return this.kuqunPlayer.getLyricAt(index);
        }
        stopKuqunPlayer();
        return null;
    }

    /**
     * Unlike the earlier load callbacks, this one and the next two check the assigned player for
     * null before using it. A callback that hands back null therefore leaves the field null and
     * skips the call.
     */
    @Override
    public void restoreState(final Bundle bundle) throws RemoteException {
        if (this.kuqunPlayer != null) {
            this.kuqunPlayer.restoreState(bundle);
        } else {
            KuqunPlayerLoader.getInstance().load(new LoadCallback<KuqunPlayer>() {
                @Override
                public void onSucceed(KuqunPlayer kuqunPlayer) {
                    SongPlayerStub.this.kuqunPlayer = kuqunPlayer;
                    if (SongPlayerStub.this.kuqunPlayer != null) {
                        SongPlayerStub.this.kuqunPlayer.restoreState(bundle);
                    }
                }
            });
        }
    }

    @Override
    public void setKuqunPosition(final int index) throws RemoteException {
        if (this.kuqunPlayer != null) {
            this.kuqunPlayer.setKuqunPosition(index);
        } else {
            KuqunPlayerLoader.getInstance().load(new LoadCallback<KuqunPlayer>() {
                @Override
                public void onSucceed(KuqunPlayer kuqunPlayer) {
                    SongPlayerStub.this.kuqunPlayer = kuqunPlayer;
                    if (SongPlayerStub.this.kuqunPlayer != null) {
                        SongPlayerStub.this.kuqunPlayer.setKuqunPosition(index);
                    }
                }
            });
        }
    }

    @Override
    public void nextKuqun() throws RemoteException {
        if (this.kuqunPlayer != null) {
            this.kuqunPlayer.nextKuqun();
        } else {
            KuqunPlayerLoader.getInstance().load(new LoadCallback<KuqunPlayer>() {
                @Override
                public void onSucceed(KuqunPlayer kuqunPlayer) {
                    SongPlayerStub.this.kuqunPlayer = kuqunPlayer;
                    if (SongPlayerStub.this.kuqunPlayer != null) {
                        SongPlayerStub.this.kuqunPlayer.nextKuqun();
                    }
                }
            });
        }
    }

    /**
     * Returns false without a report when not loaded, so a song that is not a favourite and an
     * unloaded player look the same.
     */
    @Override
    public boolean isKuqunFavorite(int songId) throws RemoteException {
        if (this.kuqunPlayer != null) {
            return this.kuqunPlayer.isKuqunFavorite(songId);
        }
        return false;
    }

    // IPlayerService: PlaybackServiceUtil reads this same binder under that name (IPlayerService.Stub.asInterface).

    /** The live orders (push, stop push, own mic, room mute) that KuqunLivePlayer carries out. */
    private static boolean isLiveOrder(int order) {
        // sendAction, sendShortOrder and sendBundleOrder all use this test to choose between
        // KuqunLivePlayer and throwing.
        return order == PlayerCommander.ORDER_START_PUSH_STREAM || order == PlayerCommander.ORDER_STOP_PUSH_STREAM
                || order == PlayerCommander.ORDER_MIC_MUTE || order == PlayerCommander.ORDER_ROOM_MUTE;
    }

    /** A call this binder has no handler for: the caller sees it as a failed service call. */
    private static RemoteException unhandled(String method, int code) {
        // Adds the code only when it is 0 or more. unhandled("queryInt", 7) yields
        // "SongPlayerStub: no handler for queryInt 7", while the -1 that most callers pass leaves
        // just the method name. A negative action passed by sendAction also drops the code.
        return new RemoteException("SongPlayerStub: no handler for " + method + (code >= 0 ? " " + code : ""));
    }

    /**
     * This and the other methods built on unhandled ignore their arguments; every call ends in a
     * thrown RemoteException.
     */
    @Override
    public void stop() throws RemoteException {
        throw unhandled("stop", -1);
    }

    @Override
    public void play() throws RemoteException {
        throw unhandled("play", -1);
    }

    @Override
    public void pause() throws RemoteException {
        throw unhandled("pause", -1);
    }

    @Override
    public void refreshState() throws RemoteException {
        throw unhandled("refreshState", -1);
    }

    @Override
    public boolean isPlaying() throws RemoteException {
        throw unhandled("isPlaying", -1);
    }

    /**
     * Only QUERY_MIC_MUTED is answered, by KuqunLivePlayer with both extra int arguments fixed at
     * 0. Any other what is thrown with its value in the message.
     */
    @Override
    public int queryInt(int what, String key) throws RemoteException {
        if (what == PlayerCommander.QUERY_MIC_MUTED) {
            return KuqunLivePlayer.getInstance().getZegoIntByOrder(what, 0, 0, key);
        }
        throw unhandled("queryInt", what);
    }

    @Override
    public boolean isRunning() throws RemoteException {
        throw unhandled("isRunning", -1);
    }

    @Override
    public boolean isStarted() throws RemoteException {
        throw unhandled("isStarted", -1);
    }

    @Override
    public long getCurrentPosition() throws RemoteException {
        // Same value as getPlayProgress, including its -1 case.
        return getPlayProgress();
    }

    @Override
    public void playNext() throws RemoteException {
        throw unhandled("playNext", -1);
    }

    @Override
    public void setMode(int mode) throws RemoteException {
        // Routes to setPlayMode, whose body is empty.
        setPlayMode(mode);
    }

    /**
     * Forwards to isKuqunRepeat, which reports when the player is unloaded. isShuffle's target
     * returns false quietly instead.
     */
    @Override
    public boolean isRepeat() throws RemoteException {
        return isKuqunRepeat();
    }

    @Override
    public boolean isShuffle() throws RemoteException {
        return isKuqunShuffle();
    }

    @Override
    public int getQueueSize() throws RemoteException {
        throw unhandled("getQueueSize", -1);
    }

    @Override
    public void setState(int state, boolean flag) throws RemoteException {
        throw unhandled("setState", -1);
    }

    @Override
    public void setCurrentIndex(int index) throws RemoteException {
        throw unhandled("setCurrentIndex", -1);
    }

    @Override
    public boolean isIndexValid(int index) throws RemoteException {
        // Same as isKuqunIndexValid: false when the player is not loaded.
        return isKuqunIndexValid(index);
    }

    @Override
    public void setBoolFlag(boolean flag) throws RemoteException {
        throw unhandled("setBoolFlag", -1);
    }

    @Override
    public boolean isTrackLoaded() throws RemoteException {
        throw unhandled("isTrackLoaded", -1);
    }

    @Override
    public void applyBundle(int what, Bundle bundle) throws RemoteException {
        throw unhandled("applyBundle", -1);
    }

    @Override
    public boolean isMuted() throws RemoteException {
        throw unhandled("isMuted", -1);
    }

    @Override
    public int getVolumeLevel() throws RemoteException {
        throw unhandled("getVolumeLevel", -1);
    }

    @Override
    public void registerCallback(PlayerCallbackStub callback) throws RemoteException {
        throw unhandled("registerCallback", -1);
    }

    @Override
    public void unregisterCallback(PlayerCallbackStub callback) throws RemoteException {
        throw unhandled("unregisterCallback", -1);
    }

    @Override
    public void setSource(String source) throws RemoteException {
        throw unhandled("setSource", -1);
    }

    @Override
    public void clearSource(String source) throws RemoteException {
        throw unhandled("clearSource", -1);
    }

    @Override
    public void setSessionId(int sessionId) throws RemoteException {
        throw unhandled("setSessionId", -1);
    }

    @Override
    public void setPaused(boolean paused) throws RemoteException {
        throw unhandled("setPaused", -1);
    }

    @Override
    public void setEnabled(boolean enabled) throws RemoteException {
        throw unhandled("setEnabled", -1);
    }

    /**
     * Same array as getMusicList, null included.
     */
    @Override
    public KGMusicWrapper[] getPlaylist() throws RemoteException {
        return getMusicList();
    }

    @Override
    public void sendBundle(int type, Bundle bundle) throws RemoteException {
        throw unhandled("sendBundle", -1);
    }

    @Override
    public void setIntPair(int a, int b) throws RemoteException {
        throw unhandled("setIntPair", -1);
    }

    /**
     * Throws even though setKuqunMode is handled.
     */
    @Override
    public boolean isKuqunMode() throws RemoteException {
        throw unhandled("isKuqunMode", -1);
    }

    @Override
    public void setChannel(int channel) throws RemoteException {
        throw unhandled("setChannel", -1);
    }

    /**
     * Passing a PlayerCallbackStub where playKuqunInfo expects an IKuqunPlayerCallback compiles,
     * so that stub type is assignable to the interface. The load-then-play path applies.
     */
    @Override
    public void playKuqun(KuqunInfo info, PlayerCallbackStub callback, String sourceKey) throws RemoteException {
        playKuqunInfo(info, callback, sourceKey);
    }

    @Override
    public boolean hasItem(int index) throws RemoteException {
        throw unhandled("hasItem", -1);
    }

    @Override
    public int getIndex() throws RemoteException {
        throw unhandled("getIndex", -1);
    }

    /**
     * Throws, while getCurrentSong returns the main player's current song.
     */
    @Override
    public KGMusicWrapper getCurrentMusicWrapper() throws RemoteException {
        throw unhandled("getCurrentMusicWrapper", -1);
    }

    @Override
    public void setFavIndex(int index) throws RemoteException {
        throw unhandled("setFavIndex", -1);
    }

    @Override
    public void setSourceKey(String key) throws RemoteException {
        throw unhandled("setSourceKey", -1);
    }

    /**
     * Produces the same message as the one-argument registerCallback, so the text alone does not
     * show which overload was called.
     */
    @Override
    public void registerCallback(int type, PlayerCallbackStub callback) throws RemoteException {
        throw unhandled("registerCallback", -1);
    }

    @Override
    public void registerCallbackWithKey(int type, String key, PlayerCallbackStub callback) throws RemoteException {
        throw unhandled("registerCallbackWithKey", -1);
    }

    @Override
    public boolean isLoaded() throws RemoteException {
        throw unhandled("isLoaded", -1);
    }

    /**
     * Same result as isKuqunPrepared.
     */
    @Override
    public boolean isPrepared() throws RemoteException {
        return isKuqunPrepared();
    }

    @Override
    public boolean addKuqun(KuqunInfo info) throws RemoteException {
        throw unhandled("addKuqun", -1);
    }

    @Override
    public boolean isLive() throws RemoteException {
        throw unhandled("isLive", -1);
    }

    /**
     * Both arguments go to setKuqunIndex in the same order; an unloaded player is reported.
     */
    @Override
    public void setIndexPair(int index, int channel) throws RemoteException {
        setKuqunIndex(index, channel);
    }

    /**
     * Throws; the repeat setter that works is setKuqunRepeatMode with two ints.
     */
    @Override
    public void setRepeatMode(boolean repeat, int mode) throws RemoteException {
        throw unhandled("setRepeatMode", -1);
    }

    /**
     * Delegates to removeKuqunAt, so with no player loaded the removal is reported and dropped.
     */
    @Override
    public void removeAt(int position) throws RemoteException {
        removeKuqunAt(position);
    }

    @Override
    public void clearQueue() throws RemoteException {
        throw unhandled("clearQueue", -1);
    }

    @Override
    public boolean removeItem(int position) throws RemoteException {
        throw unhandled("removeItem", -1);
    }

    /**
     * Live orders go to KuqunLivePlayer with all four arguments, and its int result is returned.
     * Other actions are thrown with the action code in the message.
     */
    @Override
    public int sendAction(int action, long value, int arg, String data) throws RemoteException {
        if (isLiveOrder(action)) {
            return KuqunLivePlayer.getInstance().onZegoOrder(action, value, arg, data);
        }
        throw unhandled("sendAction", action);
    }

    @Override
    public boolean applySongListChange(String msgId, String msgTag, long addTime) throws RemoteException {
        throw unhandled("applySongListChange", -1);
    }

    @Override
    public void cancelKuqunRecord() throws RemoteException {
        throw unhandled("cancelKuqunRecord", -1);
    }

    @Override
    public boolean checkPlayState(String msgId, String msgTag, long addTime) throws RemoteException {
        throw unhandled("checkPlayState", -1);
    }

    @Override
    public void closeLive(boolean notify, int reason) throws RemoteException {
        throw unhandled("closeLive", -1);
    }

    @Override
    public void exitGroup(int groupId) throws RemoteException {
        throw unhandled("exitGroup", -1);
    }

    @Override
    public int getCurrentGroupId() throws RemoteException {
        throw unhandled("getCurrentGroupId", -1);
    }

    /**
     * Reads the static KuqunPlayer id, so it answers before the instance loads.
     */
    @Override
    public int getCurrentKuqunId() throws RemoteException {
        return KuqunPlayer.getKuqunId();
    }

    @Override
    public int getPlayMode() throws RemoteException {
        throw unhandled("getPlayMode", -1);
    }

    /**
     * Throws; getPlayerStatus is the status call that is handled, backed by the main song player.
     */
    @Override
    public int getPlayState() throws RemoteException {
        throw unhandled("getPlayState", -1);
    }

    @Override
    public int getPlayingId() throws RemoteException {
        throw unhandled("getPlayingId", -1);
    }

    @Override
    public KGMusicFavWrapper[] getPlayingList() throws RemoteException {
        throw unhandled("getPlayingList", -1);
    }

    @Override
    public String getPlayingPath() throws RemoteException {
        throw unhandled("getPlayingPath", -1);
    }

    @Override
    public KGMusicFavWrapper[] getPlayingSongInfo() throws RemoteException {
        throw unhandled("getPlayingSongInfo", -1);
    }

    @Override
    public KGMusicFavWrapper[] getQueueSongs() throws RemoteException {
        throw unhandled("getQueueSongs", -1);
    }

    @Override
    public void handleEmptyHash() throws RemoteException {
        throw unhandled("handleEmptyHash", -1);
    }

    @Override
    public void handleStatus(int status) throws RemoteException {
        throw unhandled("handleStatus", -1);
    }

    @Override
    public boolean hasTimer() throws RemoteException {
        throw unhandled("hasTimer", -1);
    }

    /**
     * Throws, although setAccompanimentMute is handled.
     */
    @Override
    public boolean isAccompanyOn() throws RemoteException {
        throw unhandled("isAccompanyOn", -1);
    }

    @Override
    public boolean isAnchorLive() throws RemoteException {
        throw unhandled("isAnchorLive", -1);
    }

    @Override
    public boolean isAnchorLiving() throws RemoteException {
        throw unhandled("isAnchorLiving", -1);
    }

    @Override
    public boolean isAudioChangeSuccess(int timbreId) throws RemoteException {
        throw unhandled("isAudioChangeSuccess", -1);
    }

    @Override
    public boolean isGroupLivePlaying() throws RemoteException {
        throw unhandled("isGroupLivePlaying", -1);
    }

    @Override
    public boolean isGroupPlayable(int groupId) throws RemoteException {
        throw unhandled("isGroupPlayable", -1);
    }

    @Override
    public boolean isHostLinkPlaying() throws RemoteException {
        throw unhandled("isHostLinkPlaying", -1);
    }

    /**
     * Throws, even though getMusicList checks PlaybackServiceUtil.isKuqunListAvailable itself.
     */
    @Override
    public boolean isKuqunListAvailable() throws RemoteException {
        throw unhandled("isKuqunListAvailable", -1);
    }

    @Override
    public boolean isKuqunLiveNeedLyric() throws RemoteException {
        throw unhandled("isKuqunLiveNeedLyric", -1);
    }

    @Override
    public boolean isLinkPlaying() throws RemoteException {
        throw unhandled("isLinkPlaying", -1);
    }

    @Override
    public boolean isLinkPreparing() throws RemoteException {
        throw unhandled("isLinkPreparing", -1);
    }

    @Override
    public boolean isLiveRoomPlaying() throws RemoteException {
        throw unhandled("isLiveRoomPlaying", -1);
    }

    @Override
    public boolean isLivingAsHost() throws RemoteException {
        throw unhandled("isLivingAsHost", -1);
    }

    @Override
    public boolean isLivingAsListener() throws RemoteException {
        throw unhandled("isLivingAsListener", -1);
    }

    @Override
    public boolean isMixSoundOn() throws RemoteException {
        throw unhandled("isMixSoundOn", -1);
    }

    @Override
    public boolean isPlayingGroupMusic() throws RemoteException {
        throw unhandled("isPlayingGroupMusic", -1);
    }

    @Override
    public boolean isPlayingList(int listId) throws RemoteException {
        throw unhandled("isPlayingList", -1);
    }

    @Override
    public boolean isRemotePlayback() throws RemoteException {
        throw unhandled("isRemotePlayback", -1);
    }

    @Override
    public boolean isSwitchSongBlocked(int groupId) throws RemoteException {
        throw unhandled("isSwitchSongBlocked", -1);
    }

    @Override
    public void pauseBackgroundPlayer() throws RemoteException {
        throw unhandled("pauseBackgroundPlayer", -1);
    }

    /**
     * The play entry points here all throw; playKuqun is the IPlayerService play call that is
     * handled.
     */
    @Override
    public void playByHash(int source, String hash, PlayerCallbackStub callback) throws RemoteException {
        throw unhandled("playByHash", -1);
    }

    @Override
    public void playMusic(KGMusicWrapper music, PlayerListenerStub listener) throws RemoteException {
        throw unhandled("playMusic", -1);
    }

    @Override
    public void playPath(String path, PlayerListenerStub listener) throws RemoteException {
        throw unhandled("playPath", -1);
    }

    @Override
    public void playSong(int groupId, String hash, PlayerCallbackStub callback) throws RemoteException {
        throw unhandled("playSong", -1);
    }

    @Override
    public void prepareNextSong() throws RemoteException {
        throw unhandled("prepareNextSong", -1);
    }

    @Override
    public void releaseAudioFocus() throws RemoteException {
        throw unhandled("releaseAudioFocus", -1);
    }

    @Override
    public void releaseBackgroundFocus() throws RemoteException {
        throw unhandled("releaseBackgroundFocus", -1);
    }

    @Override
    public void sendChorusFlags(boolean enabled, boolean extra) throws RemoteException {
        throw unhandled("sendChorusFlags", -1);
    }

    @Override
    public void sendJson(String json) throws RemoteException {
        throw unhandled("sendJson", -1);
    }

    @Override
    public void sendPassThroughMessage(String message) throws RemoteException {
        throw unhandled("sendPassThroughMessage", -1);
    }

    /**
     * Recording calls throw, here and in startKuqunRecord, stopKuqunRecord and cancelKuqunRecord.
     */
    @Override
    public void setKuqunRecordListener(OnKGRecordListener listener) throws RemoteException {
        throw unhandled("setKuqunRecordListener", -1);
    }

    @Override
    public void setPlaybackNickName(String nickName) throws RemoteException {
        throw unhandled("setPlaybackNickName", -1);
    }

    @Override
    public void setPlaybackRole(int role) throws RemoteException {
        throw unhandled("setPlaybackRole", -1);
    }

    @Override
    public void startAudioChange(int timbreId) throws RemoteException {
        throw unhandled("startAudioChange", -1);
    }

    @Override
    public boolean startKuqunPlayback(KuqunInfo info) throws RemoteException {
        throw unhandled("startKuqunPlayback", -1);
    }

    @Override
    public void startKuqunRecord(String path, long maxDuration) throws RemoteException {
        throw unhandled("startKuqunRecord", -1);
    }

    @Override
    public void startSing(Bundle bundle) throws RemoteException {
        throw unhandled("startSing", -1);
    }

    @Override
    public void stopAudioChange() throws RemoteException {
        throw unhandled("stopAudioChange", -1);
    }

    @Override
    public void stopKuqunRecord() throws RemoteException {
        throw unhandled("stopKuqunRecord", -1);
    }

    @Override
    public void stopSing() throws RemoteException {
        throw unhandled("stopSing", -1);
    }

    @Override
    public void updateNotificationTitle(String title) throws RemoteException {
        throw unhandled("updateNotificationTitle", -1);
    }

    @Override
    public void registerListener(PlayerListenerStub listener) throws RemoteException {
        throw unhandled("registerListener", -1);
    }

    /**
     * Same filter as sendAction, but the long value is fixed at 0 and the int goes in the third
     * slot. The result from onZegoOrder is discarded because this method returns void.
     */
    @Override
    public void sendShortOrder(int order, int value, String data) throws RemoteException {
        if (isLiveOrder(order)) {
            KuqunLivePlayer.getInstance().onZegoOrder(order, 0L, value, data);
            return;
        }
        throw unhandled("sendShortOrder", order);
    }

    /**
     * Uses the Bundle overload of onZegoOrder with a 0 long value and returns its int result.
     */
    @Override
    public int sendBundleOrder(int order, Bundle bundle) throws RemoteException {
        if (isLiveOrder(order)) {
            return KuqunLivePlayer.getInstance().onZegoOrder(order, 0L, bundle);
        }
        throw unhandled("sendBundleOrder", order);
    }

    @Override
    public String getStringByOrder(int order, String def) throws RemoteException {
        throw unhandled("getStringByOrder", -1);
    }

    /**
     * Overload of the private getSongPlayer(); this public one always throws and does not expose
     * songPlayer.
     */
    @Override
    public IKuqunSongPlayerWrapper getSongPlayer(int type) throws RemoteException {
        throw unhandled("getSongPlayer", -1);
    }

    @Override
    public void applyIntSetting(int value) throws RemoteException {
        throw unhandled("applyIntSetting", -1);
    }

    @Override
    public void setEnableFlag(boolean enabled) throws RemoteException {
        throw unhandled("setEnableFlag", -1);
    }

    /**
     * The fully qualified PlayerListener is the same imported type, so this matches
     * setPlayerStateListener and ends in KuqunSongPlayer.setListener.
     */
    @Override
    public void setPlayerCallback(com.zaltatro.common.player.manager.PlayerListener listener) throws RemoteException {
        setPlayerStateListener(listener);
    }

    /**
     * This three-argument form forwards to requestLyric; the two-argument setLyricListener has an
     * empty body.
     */
    @Override
    public void setLyricListener(boolean open, int type, LyricPositionListener listener) throws RemoteException {
        requestLyric(open, type, listener);
    }

    @Override
    public void updateLiveSetting(Bundle bundle) throws RemoteException {
        throw unhandled("updateLiveSetting", -1);
    }

    /**
     * Throws, as does registerListener, so listener registration through these PlayerListenerStub
     * methods always fails.
     */
    @Override
    public void removeListener(PlayerListenerStub listener) throws RemoteException {
        throw unhandled("removeListener", -1);
    }
}
