package com.zaltatro.dorvatia.yusheng.player;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.lyric.IKuqunSongPlayerWrapper;
import com.zaltatro.android.kuqun.lyric.LyricPositionListener;
import com.zaltatro.android.kuqun.player.KuqunInfo;
import com.zaltatro.android.kuqun.player.PlayerCallbackStub;
import com.zaltatro.android.kuqun.player.PlayerListenerStub;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.record.OnKGRecordListener;

/**
 * The playback service as PlaybackServiceUtil and PlaybackCommands call it: the song queue, the
 * kuqun (group) playback, live and link state, recording and voice changing.
 */
public interface IPlayerService extends IInterface {
    void stop() throws RemoteException;
    void play() throws RemoteException;
    void pause() throws RemoteException;
    void refreshState() throws RemoteException;
    boolean isPlaying() throws RemoteException;
    int queryInt(int what, String key) throws RemoteException;
    boolean isRunning() throws RemoteException;
    boolean isStarted() throws RemoteException;
    long getCurrentPosition() throws RemoteException;
    void playNext() throws RemoteException;
    void setMode(int mode) throws RemoteException;
    boolean isRepeat() throws RemoteException;
    boolean isShuffle() throws RemoteException;
    int getQueueSize() throws RemoteException;
    void setState(int state, boolean flag) throws RemoteException;
    void setCurrentIndex(int index) throws RemoteException;
    boolean isIndexValid(int index) throws RemoteException;
    void setBoolFlag(boolean flag) throws RemoteException;
    boolean isTrackLoaded() throws RemoteException;
    void applyBundle(int what, Bundle bundle) throws RemoteException;
    boolean isMuted() throws RemoteException;
    int getVolumeLevel() throws RemoteException;
    void registerCallback(PlayerCallbackStub callback) throws RemoteException;
    void unregisterCallback(PlayerCallbackStub callback) throws RemoteException;
    void setSource(String source) throws RemoteException;
    void clearSource(String source) throws RemoteException;
    void setSessionId(int sessionId) throws RemoteException;
    void setPaused(boolean paused) throws RemoteException;
    void setEnabled(boolean enabled) throws RemoteException;
    KGMusicWrapper[] getPlaylist() throws RemoteException;
    KGMusicFavWrapper[] getFavList() throws RemoteException;
    void sendBundle(int type, Bundle bundle) throws RemoteException;
    void setIntPair(int a, int b) throws RemoteException;
    boolean isKuqunMode() throws RemoteException;
    void setChannel(int channel) throws RemoteException;
    void playKuqun(KuqunInfo info, PlayerCallbackStub callback, String sourceKey) throws RemoteException;
    void pauseKuqun() throws RemoteException;
    boolean hasItem(int index) throws RemoteException;
    int getIndex() throws RemoteException;
    KGMusicWrapper getCurrentMusicWrapper() throws RemoteException;
    KGMusic getCurrentMusic() throws RemoteException;
    KGMusicFavWrapper getCurrentFav() throws RemoteException;
    void setFavIndex(int index) throws RemoteException;
    void setSourceKey(String key) throws RemoteException;
    void registerCallback(int type, PlayerCallbackStub callback) throws RemoteException;
    void registerCallbackWithKey(int type, String key, PlayerCallbackStub callback) throws RemoteException;
    boolean isLoaded() throws RemoteException;
    boolean isPrepared() throws RemoteException;
    boolean addKuqun(KuqunInfo info) throws RemoteException;
    boolean isLive() throws RemoteException;
    void setIndexPair(int index, int channel) throws RemoteException;
    void setRepeatMode(boolean repeat, int mode) throws RemoteException;
    void removeAt(int position) throws RemoteException;
    void clearQueue() throws RemoteException;
    boolean removeItem(int position) throws RemoteException;
    /** An action with a number, an int and a text; the service's answer (1 when it was taken). */
    int sendAction(int action, long value, int arg, String data) throws RemoteException;

    /** A song list edit (its message id, tag and time) is applied to the playing queue; false when it was not. */
    boolean applySongListChange(String msgId, String msgTag, long addTime) throws RemoteException;
    void cancelKuqunRecord() throws RemoteException;
    /** Whether the queue still plays the list of that song list message. */
    boolean checkPlayState(String msgId, String msgTag, long addTime) throws RemoteException;
    void closeLive(boolean notify, int reason) throws RemoteException;
    void exitGroup(int groupId) throws RemoteException;
    /** The group whose music is playing; 0 when none. */
    int getCurrentGroupId() throws RemoteException;
    /** The kuqun whose playback runs; 0 when none. */
    int getCurrentKuqunId() throws RemoteException;
    int getPlayMode() throws RemoteException;
    int getPlayState() throws RemoteException;
    int getPlayingId() throws RemoteException;
    KGMusicFavWrapper[] getPlayingList() throws RemoteException;
    String getPlayingPath() throws RemoteException;
    KGMusicFavWrapper[] getPlayingSongInfo() throws RemoteException;
    KGMusicFavWrapper[] getQueueSongs() throws RemoteException;
    void handleEmptyHash() throws RemoteException;
    void handleStatus(int status) throws RemoteException;
    boolean hasTimer() throws RemoteException;
    boolean isAccompanyOn() throws RemoteException;
    boolean isAnchorLive() throws RemoteException;
    boolean isAnchorLiving() throws RemoteException;
    boolean isAudioChangeSuccess(int timbreId) throws RemoteException;
    boolean isGroupLivePlaying() throws RemoteException;
    boolean isGroupPlayable(int groupId) throws RemoteException;
    boolean isHostLinkPlaying() throws RemoteException;
    boolean isKuqunListAvailable() throws RemoteException;
    boolean isKuqunLiveNeedLyric() throws RemoteException;
    boolean isLinkPlaying() throws RemoteException;
    boolean isLinkPreparing() throws RemoteException;
    boolean isLiveRoomPlaying() throws RemoteException;
    boolean isLivingAsHost() throws RemoteException;
    boolean isLivingAsListener() throws RemoteException;
    boolean isMixSoundOn() throws RemoteException;
    boolean isPlayingGroupMusic() throws RemoteException;
    boolean isPlayingList(int listId) throws RemoteException;
    boolean isRemotePlayback() throws RemoteException;
    boolean isSwitchSongBlocked(int groupId) throws RemoteException;
    void pauseBackgroundPlayer() throws RemoteException;
    void playByHash(int source, String hash, PlayerCallbackStub callback) throws RemoteException;
    void playMusic(KGMusicWrapper music, PlayerListenerStub listener) throws RemoteException;
    void playPath(String path, PlayerListenerStub listener) throws RemoteException;
    void playSong(int groupId, String hash, PlayerCallbackStub callback) throws RemoteException;
    void prepareNextSong() throws RemoteException;
    void releaseAudioFocus() throws RemoteException;
    void releaseBackgroundFocus() throws RemoteException;
    void sendChorusFlags(boolean enabled, boolean extra) throws RemoteException;
    void sendJson(String json) throws RemoteException;
    void sendPassThroughMessage(String message) throws RemoteException;
    void setKuqunRecordListener(OnKGRecordListener listener) throws RemoteException;
    void setPlaybackNickName(String nickName) throws RemoteException;
    void setPlaybackRole(int role) throws RemoteException;
    void startAudioChange(int timbreId) throws RemoteException;
    boolean startKuqunPlayback(KuqunInfo info) throws RemoteException;
    void startKuqunRecord(String path, long maxDuration) throws RemoteException;
    void startSing(Bundle bundle) throws RemoteException;
    void stopAudioChange() throws RemoteException;
    void stopKuqunRecord() throws RemoteException;
    void stopSing() throws RemoteException;
    void updateNotificationTitle(String title) throws RemoteException;

    /** Starts telling the listener of the playback state (removeListener stops it). */
    void registerListener(PlayerListenerStub listener) throws RemoteException;

    /** A room order carrying one int and an optional text. */
    void sendShortOrder(int order, int value, String data) throws RemoteException;

    /** A room order whose arguments travel in the bundle; the service's answer (-1 when refused). */
    int sendBundleOrder(int order, Bundle bundle) throws RemoteException;

    /** The text the service keeps for the order (room tag, stream ids, ...); def when it has none. */
    String getStringByOrder(int order, String def) throws RemoteException;

    /** The song player of that kind (1 the room's song, 3 the lyric player); null when there is none. */
    IKuqunSongPlayerWrapper getSongPlayer(int type) throws RemoteException;

    void applyIntSetting(int value) throws RemoteException;

    void setEnableFlag(boolean enabled) throws RemoteException;

    /** Tells the listener of the song player's state; null stops it. */
    void setPlayerCallback(com.zaltatro.common.player.manager.PlayerListener listener) throws RemoteException;

    /** Opens or closes lyric position reports of that type to the listener. */
    void setLyricListener(boolean open, int type, LyricPositionListener listener) throws RemoteException;

    /** The live mixing settings (music volume ratio, main console setting) for the running live. */
    void updateLiveSetting(Bundle bundle) throws RemoteException;

    /** Stops telling the listener of the playback state. */
    void removeListener(PlayerListenerStub listener) throws RemoteException;

    /**
     * Base of a service binder implementing IPlayerService. asInterface gives the implementation
     * living in this process; a binder of another process yields null, so callers treat the service
     * as not connected.
     */
    abstract class Stub extends Binder implements IPlayerService {
        public static final String DESCRIPTOR = "com.zaltatro.dorvatia.yusheng.player.IPlayerService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPlayerService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPlayerService) {
                return (IPlayerService) local;
            }
            return binder instanceof IPlayerService ? (IPlayerService) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
