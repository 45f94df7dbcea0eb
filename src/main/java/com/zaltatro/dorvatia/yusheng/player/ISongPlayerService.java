/*
 * Declares the calls a song player service answers, together with a Stub base class that an
 * implementation extends. The Stub's constructor attaches the object under DESCRIPTOR. asInterface
 * on that binder then finds it through queryLocalInterface and returns the same object. Calls made
 * through the result are plain Java calls with no parcel marshalling.
 */
package com.zaltatro.dorvatia.yusheng.player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.Bundle;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.lyric.IKuqunSongPlayerWrapper;
import com.zaltatro.android.kuqun.lyric.LyricPositionListener;
import com.zaltatro.android.kuqun.player.IKuqunPlayerCallback;
import com.zaltatro.android.kuqun.player.KuqunInfo;
import com.zaltatro.android.kuqun.player.KuqunPlayer;
import com.zaltatro.android.kuqun.player.KuqunPlayerListener;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.framework.service.entity.KGMusicWrapper;

/**
 * The song (KTV) player service that SongPlayerService hands out: the singing player with its
 * accompaniment, reverb and earback, the kuqun player it loads, and the playback controller.
 */
public interface ISongPlayerService extends IInterface {

    /**
     * Every method here declares RemoteException, as binder interfaces do, so callers must handle
     * it even though asInterface only returns implementations that live in the same process.
     */
    void setControllerState(int state) throws RemoteException;

    boolean isControllerActive() throws RemoteException;

    void preInitKuqunPlayer() throws RemoteException;

    void setAccompanimentMute(boolean mute) throws RemoteException;

    boolean isTrueSinging() throws RemoteException;

    void setReverbType(int index) throws RemoteException;

    int getPlayerStatus() throws RemoteException;

    void pauseSong() throws RemoteException;

    boolean isKuqunPrepared() throws RemoteException;

    boolean isKuqunShuffle() throws RemoteException;

    void setKuqunMuted(int index, boolean muted) throws RemoteException;

    void removeKuqunAt(int index) throws RemoteException;

    boolean isKuqunIndexValid(int index) throws RemoteException;

    boolean isKuqunLoading() throws RemoteException;

    int getPlayPosition() throws RemoteException;

    void notifyKuqunState(int position, int index, String str) throws RemoteException;

    int playKuqunMusic(int index, long id, int number, String str) throws RemoteException;

    int queryKuqunInfo(int index, Bundle bundle) throws RemoteException;

    String getKuqunHash(int index, String str) throws RemoteException;

    int getKuqunIdByName(int index, String str) throws RemoteException;

    void addPlayerListener(KuqunPlayerListener kuqunPlayerListener) throws RemoteException;

    void removePlayerListener(KuqunPlayerListener kuqunPlayerListener) throws RemoteException;

    long getPlayProgress() throws RemoteException;

    void setKuqunFlag(boolean flag) throws RemoteException;

    boolean isKuqunReady() throws RemoteException;

    boolean updateKuqunInfo(KuqunInfo kuqunInfo) throws RemoteException;

    boolean isKuqunSongPlaying() throws RemoteException;

    void seekKuqunSong(int duration) throws RemoteException;

    void pauseKuqunSong() throws RemoteException;

    void stopKuqunSong() throws RemoteException;

    void resumeSong() throws RemoteException;

    void setDisplayMode(int mode) throws RemoteException;

    void resetSong(int index) throws RemoteException;

    void setNotifyEnabled(boolean enabled) throws RemoteException;

    boolean isKuqunSongPaused() throws RemoteException;

    void enableScoring(boolean enabled) throws RemoteException;

    void setPlayerStateListener(PlayerListener listener) throws RemoteException;

    void addKuqunCallback(IKuqunPlayerCallback iKuqunPlayerCallback) throws RemoteException;

    void removeKuqunCallback(IKuqunPlayerCallback iKuqunPlayerCallback) throws RemoteException;

    void stopKuqun() throws RemoteException;

    void registerNamedCallback(int index, String str, IKuqunPlayerCallback iKuqunPlayerCallback) throws RemoteException;

    void setCallbackForKuqun(int index, IKuqunPlayerCallback iKuqunPlayerCallback) throws RemoteException;

    boolean isCurrentKuqunId(int songId) throws RemoteException;

    void skipToKuqunByHash(String hash) throws RemoteException;

    boolean isKuqunStopped() throws RemoteException;

    int getKuqunDuration() throws RemoteException;

    boolean isKuqunRepeat() throws RemoteException;

    boolean hasNextKuqun() throws RemoteException;

    long getKuqunTime() throws RemoteException;

    boolean isKuqunPaused() throws RemoteException;

    KGMusicFavWrapper getFavByHash(String hash) throws RemoteException;

    KGMusicFavWrapper getCurrentFav() throws RemoteException;

    KGMusic getCurrentMusic() throws RemoteException;

    void playKuqunInfo(KuqunInfo kuqunInfo, IKuqunPlayerCallback iKuqunPlayerCallback, String str) throws RemoteException;

    void setKuqunStatus(int status) throws RemoteException;

    void notifyKuqunEvent(int index, Bundle bundle) throws RemoteException;

    void requestLyric(boolean enabled, int index, LyricPositionListener lyricPositionListener) throws RemoteException;

    void setKuqunState(boolean state, int index) throws RemoteException;

    void setKuqunRepeatMode(int first, int second) throws RemoteException;

    void setKuqunIndex(int first, int second) throws RemoteException;

    void pauseKuqun() throws RemoteException;

    void resumeKuqun() throws RemoteException;

    KGMusicFavWrapper[] getFavList() throws RemoteException;

    KGMusicWrapper[] getMusicList() throws RemoteException;

    boolean isKuqunBuffering() throws RemoteException;

    void setPlayMode(int mode) throws RemoteException;

    void setKuqunActive(boolean active) throws RemoteException;

    void setKuqunMode(int mode) throws RemoteException;

    void removeKuqunByHash(String hash) throws RemoteException;

    void setKuqunPlayUrl(String url) throws RemoteException;

    String getSongId() throws RemoteException;

    KGMusicWrapper getCurrentSong() throws RemoteException;

    int getSingJudge() throws RemoteException;

    int getImmediateDisplay() throws RemoteException;

    String getSongName() throws RemoteException;

    void setPlaybackListener(PlayerListener listener) throws RemoteException;

    void setPlayVolume(float volume) throws RemoteException;

    void setLyricListener(boolean enabled, LyricPositionListener lyricPositionListener) throws RemoteException;

    IKuqunSongPlayerWrapper getLyricAt(int index) throws RemoteException;

    void restoreState(Bundle bundle) throws RemoteException;

    void setKuqunPosition(int index) throws RemoteException;

    void nextKuqun() throws RemoteException;

    boolean isKuqunFavorite(int songId) throws RemoteException;

    /**
     * Base of the service binder. asInterface gives the implementation living in this process; a
     * binder of another process yields null, so callers treat the service as not connected.
     */
    abstract class Stub extends Binder implements ISongPlayerService {
        /**
         * The key under which the constructor attaches the stub and asInterface looks it up. Both
         * read this one constant, so a binder attached under any other descriptor is not found.
         */
        public static final String DESCRIPTOR = "com.zaltatro.dorvatia.yusheng.player.ISongPlayerService";

        public Stub() {
            // Attaching in the constructor makes every subclass instance findable by
            // queryLocalInterface as soon as it exists, with no further setup in the subclass.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISongPlayerService asInterface(IBinder binder) {
            if (binder == null) {
                // A null binder, such as one from a connection that never came up, gives null
                // without a lookup.
                return null;
            }
            // queryLocalInterface returns the object attached under DESCRIPTOR in this process.
            // For a proxy to another process it returns null, and the instanceof test also turns
            // any object of another interface into null.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISongPlayerService ? (ISongPlayerService) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so handing asBinder() out and passing it back through
            // asInterface yields the very same object.
            return this;
        }
    }
}
