/*
 * Singleton room player that keeps the room's play and source lists and fans events out to three
 * callback registries. Those registries are a global list, one callback per room id, and named
 * callbacks keyed "id:name", merged per room by callbacksOf. Starting a room goes through
 * playKuqunMusic, which stores the status and play url, starts the service, seeks, then notifies
 * the dispatcher and callbacks. Several id-taking calls act only when isCurrentKuqunId holds for
 * the id. Playback queries go to PlaybackServiceUtil, seek and duration to KuqunSongPlayer, and
 * live streams and volume to KuqunLivePlayer.
 */
package com.zaltatro.android.kuqun.player;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.lyric.IKuqunSongPlayerWrapper;
import com.zaltatro.android.kuqun.lyric.LyricPositionListener;
import com.zaltatro.android.kuqun.player.bean.PlayerLinkState;
import com.zaltatro.android.kuqun.player.bean.RtmpInfo;
import com.zaltatro.android.kuqun.player.fxlinksdk.FxLinkSdkHelper;
import com.zaltatro.android.kuqun.player.fxlinksdk.poll.PollStreamHelper;
import com.zaltatro.android.kuqun.player.helper.GuessMusicPlayer;
import com.zaltatro.android.kuqun.player.helper.PlayListManager;
import com.zaltatro.android.kuqun.zego.KuqunLivePlayer;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The room player: holds the room's play and source lists, its listeners and callbacks, and hands
 * song playback on to PlaybackServiceUtil/KuqunSongPlayer and live streams on to KuqunLivePlayer.
 */
public class KuqunPlayer2 extends KuqunPlayer {
    private static final String TAG = "KuqunPlayer2";

    /** Orders sent to the player listeners by this class. */
    public static final int ORDER_START_LIVE_FAILED = 60;
    public static final int ORDER_MEMBER_LINK_INIT = 61;
    public static final int ORDER_GUESS_FINISHED = 62;

    /**
     * queryKuqunInfo writes these keys and restoreState reads them back, so renaming one breaks
     * that round trip. KEY_ORDER and KEY_DATA are read by notifyKuqunEvent.
     */
    private static final String KEY_KUQUN_ID = "kuqun_id";
    private static final String KEY_KUQUN_NAME = "kuqun_name";
    private static final String KEY_KUQUN_URL = "kuqun_url";
    private static final String KEY_KUQUN_PLAY_URL = "kuqun_play_url";
    private static final String KEY_KUQUN_STATUS = "kuqun_status";
    private static final String KEY_ORDER = "order";
    private static final String KEY_DATA = "data";

    /**
     * Public and static so other code can lock the same monitors. In this class, playList is only
     * searched or changed while holding playListLock, and sourceList while holding sourceListLock.
     */
    public static final Object playListLock = new Object();
    public static final Object sourceListLock = new Object();

    /**
     * volatile so the double-checked read in getInstance never sees a half-built instance.
     */
    private static volatile KuqunPlayer2 instance;

    public final ArrayList<KGMusicFavWrapper> playList = new ArrayList<>();
    public final ArrayList<KGMusicFavWrapper> sourceList = new ArrayList<>();

    /**
     * Copy-on-write lists let notification loops iterate while listeners add or remove themselves.
     * The two maps below are plain HashMaps, so every access synchronizes on the map itself.
     */
    private final List<KuqunPlayerListener> playerListeners = new CopyOnWriteArrayList<>();
    private final List<IKuqunPlayerCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * At most one callback per room id; a second setCallbackForKuqun for the same id replaces the
     * first.
     */
    private final Map<Integer, IKuqunPlayerCallback> kuqunCallbacks = new HashMap<>();
    private final Map<String, IKuqunPlayerCallback> namedCallbacks = new HashMap<>();

    private final PlayerCallbackDispatcher dispatcher = new PlayerCallbackDispatcher(this);
    private final PlayListManager playListManager = new PlayListManager(this);
    private final GuessMusicPlayer guessMusicPlayer = new GuessMusicPlayer(this);
    private final FxLinkSdkHelper fxLinkSdkHelper = new FxLinkSdkHelper(this);
    private final PollStreamHelper pollStreamHelper = new PollStreamHelper();

    /**
     * Start as "" rather than null. play(RtmpInfo) can still store null in playUrl, and isReady
     * treats null the same as empty.
     */
    private volatile String url = "";
    private volatile String name = "";
    private volatile String playUrl = "";
    private volatile boolean playFlag;
    /**
     * Set through setSongLoading, cleared by stopKuqun and onGuessFinished, read by
     * isKuqunLoading.
     */
    private volatile boolean songLoading;
    /**
     * Kept locally so isKuqunRepeat reports true once looping is on, whatever the service's own
     * repeat state is.
     */
    private volatile boolean loop;
    private PlayerListener playbackListener;

    private KuqunPlayer2() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * players.
     */
    public static KuqunPlayer2 getInstance() {
        if (instance == null) {
            synchronized (KuqunPlayer2.class) {
                if (instance == null) {
                    instance = new KuqunPlayer2();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike getInstance, this never creates the player.
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setFlag(boolean playFlag) {
        this.playFlag = playFlag;
    }

    /**
     * Ready once the room info has been loaded and a play url or the play flag has been set.
     */
    public boolean isReady() {
        return kuqunInfoLoaded && (playFlag || !TextUtils.isEmpty(playUrl));
    }

    public void addKuqunCallback(IKuqunPlayerCallback callback) {
        // Null and duplicate callbacks are ignored, so a callback is notified once per event.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeKuqunCallback(IKuqunPlayerCallback callback) {
        callbacks.remove(callback);
    }

    public List<KuqunPlayerListener> getPlayerListeners() {
        return playerListeners;
    }

    public PlayListManager getPlayListManager() {
        return playListManager;
    }

    public PollStreamHelper getPollStreamHelper() {
        return pollStreamHelper;
    }

    public FxLinkSdkHelper getFxLinkSdkHelper() {
        return fxLinkSdkHelper;
    }

    public GuessMusicPlayer getGuessMusicPlayer() {
        return guessMusicPlayer;
    }

    /**
     * Works on a copy, so callbacks are invoked outside the map locks. Duplicates are skipped by
     * contains, so a callback registered globally and per room still fires once.
     */
    private List<IKuqunPlayerCallback> callbacksOf(int kuqunId) {
        List<IKuqunPlayerCallback> result = new ArrayList<>(callbacks);
        synchronized (kuqunCallbacks) {
            IKuqunPlayerCallback own = kuqunCallbacks.get(kuqunId);
            if (own != null && !result.contains(own)) {
                result.add(own);
            }
        }
        // The colon keeps room 12 from matching keys of room 120: "120:x" does not start with
        // "12:", while "12:lyric" does.
        String prefix = kuqunId + ":";
        synchronized (namedCallbacks) {
            for (Map.Entry<String, IKuqunPlayerCallback> entry : namedCallbacks.entrySet()) {
                if (entry.getKey().startsWith(prefix) && entry.getValue() != null && !result.contains(entry.getValue())) {
                    result.add(entry.getValue());
                }
            }
        }
        return result;
    }

    /**
     * Each RemoteException is logged and dropped, so one dead remote callback does not stop the
     * rest from being told.
     */
    private void notifyInfoChanged(int kuqunId, int status, String data) {
        for (IKuqunPlayerCallback callback : callbacksOf(kuqunId)) {
            try {
                callback.onKuqunInfoChanged(kuqunId, status, data);
            } catch (RemoteException e) {
                KgLog.ignoreThrowable(e);
            }
        }
    }

    /**
     * Returns -1 and reports a failed link for ids of 0 or below, otherwise returns the id. An
     * empty nextUrl keeps the previously stored play url. The KuqunInfo takes the current name and
     * url fields.
     */
    @Override
    public int playKuqunMusic(int kuqunId, long playTime, int status, String nextUrl) {
        if (kuqunId <= 0) {
            dispatcher.notifyLinkLoaded(nextUrl, false);
            return -1;
        }
        setKuqunStatus(status);
        if (!TextUtils.isEmpty(nextUrl)) {
            setPlayUrl(nextUrl);
        }
        KuqunInfo info = new KuqunInfo();
        info.setKuqunId(kuqunId);
        info.setKuqunName(name);
        info.setKuqunUrl(url);
        info.setKuqunStatus(status);
        PlaybackServiceUtil.playKuqun(info, null, nextUrl);
        // Reports playUrl rather than nextUrl, so with an empty nextUrl the listeners get the url
        // stored earlier.
        dispatcher.notifyLinkLoaded(playUrl, true);
        // playKuqunInfo passes 0 here, so a fresh start does not seek. The long is narrowed to int
        // for the seek.
        if (playTime > 0) {
            setKuqunPosition((int) playTime);
        }
        for (IKuqunPlayerCallback callback : callbacksOf(kuqunId)) {
            try {
                callback.onKuqunChanged(kuqunId);
            } catch (RemoteException e) {
                KgLog.ignoreThrowable(e);
            }
        }
        return kuqunId;
    }

    @Override
    public String getKuqunHash(int kuqunId, String url) {
        // Returns "" for another room, or when a non-empty url differs from the room's. An empty
        // url skips the url check.
        if (!isCurrentKuqunId(kuqunId) || (!TextUtils.isEmpty(url) && !url.equals(getKuqunUrl()))) {
            return "";
        }
        KGMusicFavWrapper current = getCurrentFav();
        return current == null ? "" : current.getHashValue();
    }

    @Override
    public void updateKuqunStatus(int kuqunId, int status) {
        if (isCurrentKuqunId(kuqunId)) {
            setKuqunStatus(status);
            dispatcher.notifyTypeChanged(status);
        }
        // Runs for any id, not just the playing room, and passes the current url field as the
        // data.
        notifyInfoChanged(kuqunId, status, url);
    }

    @Override
    public void notifyKuqunState(int kuqunId, int status, String hash) {
        notifyInfoChanged(kuqunId, status, hash);
    }

    @Override
    public void notifyKuqunEvent(int kuqunId, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Android's Bundle returns 0 for a missing int and null for a missing string, so a bundle
        // without these keys dispatches order 0 with no data.
        dispatcher.notifyAll(bundle.getInt(KEY_ORDER), kuqunId, bundle.getString(KEY_DATA));
    }

    /**
     * Fills bundle with the room's name, urls and status and returns the status, or -1 when
     * kuqunId is not the room that plays.
     */
    @Override
    public int queryKuqunInfo(int kuqunId, Bundle bundle) {
        // Checked before the bundle is touched, so another room's id leaves the bundle unchanged.
        // A null bundle still returns the status.
        if (!isCurrentKuqunId(kuqunId)) {
            return -1;
        }
        if (bundle != null) {
            bundle.putInt(KEY_KUQUN_ID, kuqunId);
            bundle.putString(KEY_KUQUN_NAME, name);
            bundle.putString(KEY_KUQUN_URL, url);
            bundle.putString(KEY_KUQUN_PLAY_URL, playUrl);
            bundle.putInt(KEY_KUQUN_STATUS, kuqunStatus);
        }
        return kuqunStatus;
    }

    @Override
    public void setKuqunState(boolean status, int mode) {
        setKuqunStateWithLyric(status, mode, null);
    }

    @Override
    public void setKuqunStateWithLyric(boolean status, int mode, LyricPositionListener listener) {
        PlayerCommander.sendLyricCallback(status, mode, listener);
    }

    @Override
    public void addPlayerListener(KuqunPlayerListener listener) {
        if (listener != null && !playerListeners.contains(listener)) {
            playerListeners.add(listener);
        }
    }

    @Override
    public void setPlaybackListener(PlayerListener listener) {
        this.playbackListener = listener;
    }

    public PlayerListener getPlaybackListener() {
        return playbackListener;
    }

    @Override
    public int getKuqunIdByName(int kuqunId, String kuqunName) {
        // An empty name, or one that differs from the current room's, returns the given id
        // unchanged.
        if (!TextUtils.isEmpty(kuqunName) && kuqunName.equals(getKuqunName())) {
            return getKuqunId();
        }
        return kuqunId;
    }

    @Override
    public void setKuqunIndex(int kuqunId, int index) {
        // Both the service index and the seat notice are skipped when the id is not the playing
        // room.
        if (isCurrentKuqunId(kuqunId)) {
            PlaybackServiceUtil.setCurrentIndex(index);
            dispatcher.notifySeatChanged(index);
        }
    }

    /**
     * The play mode for the kuqun that plays now; another kuqun's id changes nothing, as in
     * setKuqunIndex.
     */
    @Override
    public void setKuqunRepeatMode(int kuqunId, int mode) {
        if (isCurrentKuqunId(kuqunId)) {
            PlaybackServiceUtil.setMode(mode);
            dispatcher.notifyModeChanged(mode);
        }
    }

    /**
     * Turns the service's kuqun mode on or off.
     */
    @Override
    public void setKuqunActive(boolean active) {
        PlaybackServiceUtil.setEnabled(active);
    }

    /**
     * The play mode of the kuqun queue.
     */
    @Override
    public void setKuqunMode(int mode) {
        // Unlike setKuqunRepeatMode there is no room check; the mode is applied and announced for
        // whatever plays.
        PlaybackServiceUtil.setMode(mode);
        dispatcher.notifyModeChanged(mode);
    }

    @Override
    public void removePlayerListener(KuqunPlayerListener mPlayerListener) {
        playerListeners.remove(mPlayerListener);
    }

    @Override
    public void setKuqunLoop(boolean loop) {
        this.loop = loop;
        PlaybackServiceUtil.setBoolFlag(loop);
    }

    @Override
    public boolean isKuqunIndexValid(int index) {
        return PlaybackServiceUtil.isIndexValid(index);
    }

    @Override
    public void skipToKuqun(int index) {
        // An index the service rejects is ignored without any notice.
        if (isKuqunIndexValid(index)) {
            PlaybackServiceUtil.setCurrentIndex(index);
        }
    }

    /**
     * Returns the first match or -1, skipping null entries. Callers must hold the lock of the list
     * they pass.
     */
    private int indexOfHash(List<KGMusicFavWrapper> list, String hash) {
        for (int i = 0; i < list.size(); i++) {
            KGMusicFavWrapper wrapper = list.get(i);
            if (wrapper != null && wrapper.isSameMusic(hash)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void skipToKuqunByHash(String hash) {
        if (TextUtils.isEmpty(hash)) {
            return;
        }
        int index;
        synchronized (playListLock) {
            index = indexOfHash(playList, hash);
        }
        // An empty hash or one not in playList leaves playback where it is.
        if (index >= 0) {
            skipToKuqun(index);
        }
    }

    /**
     * Plays the song with this hash; an empty hash plays the next playable song of the cache.
     */
    public void playByHash(String hash) {
        skipToKuqunByHash(playListManager.resolveNextHash(hash));
    }

    @Override
    public void removeKuqunAt(int index) {
        synchronized (playListLock) {
            // An out-of-range index is ignored. Only playList shrinks here, whereas
            // removeKuqunByHash also removes from sourceList.
            if (index >= 0 && index < playList.size()) {
                playList.remove(index);
            }
        }
    }

    @Override
    public void removeKuqunByHash(String hash) {
        if (TextUtils.isEmpty(hash)) {
            return;
        }
        synchronized (playListLock) {
            int index = indexOfHash(playList, hash);
            if (index >= 0) {
                playList.remove(index);
            }
        }
        // The locks are taken one after the other, never nested, so no lock order is needed
        // between them.
        synchronized (sourceListLock) {
            int index = indexOfHash(sourceList, hash);
            if (index >= 0) {
                sourceList.remove(index);
            }
        }
    }

    @Override
    public void stopKuqun() {
        guessMusicPlayer.stop();
        pollStreamHelper.stopPoll();
        playListManager.clearCache();
        // Reset here so isKuqunLoading reads false once the room is stopped.
        songLoading = false;
        PlaybackServiceUtil.stop();
    }

    @Override
    public KGMusicFavWrapper getFavByHash(String hashHq) {
        if (TextUtils.isEmpty(hashHq)) {
            return null;
        }
        synchronized (playListLock) {
            int index = indexOfHash(playList, hashHq);
            if (index >= 0) {
                return playList.get(index);
            }
        }
        // Falls back to the service's fav list when playList has no match, and returns null when
        // neither has one.
        KGMusicFavWrapper[] favs = getFavList();
        if (favs != null) {
            for (KGMusicFavWrapper fav : favs) {
                if (fav != null && fav.isSameMusic(hashHq)) {
                    return fav;
                }
            }
        }
        return null;
    }

    /**
     * 3 is the lyric player of the room song, 1 that of the chorus song.
     */
    @Override
    public IKuqunSongPlayerWrapper getLyricAt(int index) {
        if (index == 3) {
            return PlayerCommander.getLyricPlayerA();
        }
        if (index == 1) {
            return PlayerCommander.getLyricPlayerB();
        }
        return null;
    }

    @Override
    public void setKuqunPosition(int position) {
        KuqunSongPlayer.seekTo(position);
    }

    @Override
    public boolean isKuqunPaused() {
        // A service that was never started counts as stopped, not paused.
        return PlaybackServiceUtil.isStarted() && !PlaybackServiceUtil.isPlaying();
    }

    @Override
    public KGMusic getCurrentMusic() {
        return PlaybackServiceUtil.getCurrentMusic();
    }

    @Override
    public KGMusicFavWrapper getCurrentFav() {
        return PlaybackServiceUtil.getCurrentFav();
    }

    @Override
    public boolean isKuqunBuffering() {
        return PlaybackServiceUtil.isWaiting();
    }

    @Override
    public boolean isKuqunFavorite(int index) {
        KGMusicFavWrapper[] favs = getFavList();
        // Any out-of-range index or null slot yields false instead of throwing.
        return favs != null && index >= 0 && index < favs.length && favs[index] != null && favs[index].isFav;
    }

    @Override
    public KGMusicFavWrapper[] getFavList() {
        return PlaybackServiceUtil.getFavList();
    }

    @Override
    public boolean hasNextKuqun() {
        return PlaybackServiceUtil.hasNext();
    }

    @Override
    public boolean isKuqunRepeat() {
        return loop || PlaybackServiceUtil.isRepeat();
    }

    @Override
    public int getPlayPosition() {
        return PlaybackServiceUtil.getIndex();
    }

    @Override
    public KGMusicWrapper[] getMusicList() {
        return PlaybackServiceUtil.getPlaylist();
    }

    @Override
    public boolean isKuqunLoading() {
        return songLoading;
    }

    public void setSongLoading(boolean loading) {
        this.songLoading = loading;
    }

    @Override
    public boolean isKuqunStopped() {
        return !PlaybackServiceUtil.isStarted();
    }

    @Override
    public boolean isKuqunShuffle() {
        return PlaybackServiceUtil.isShuffle();
    }

    @Override
    public int getKuqunDuration() {
        return KuqunSongPlayer.getAdapter().getDuration();
    }

    @Override
    public void nextKuqun() {
        PlaybackServiceUtil.playNext();
    }

    @Override
    public boolean isKuqunPrepared() {
        return PlaybackServiceUtil.isTrackLoaded();
    }

    /**
     * Reads back what queryKuqunInfo wrote.
     */
    @Override
    public void restoreState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        KuqunInfo info = new KuqunInfo();
        info.setKuqunId(bundle.getInt(KEY_KUQUN_ID));
        info.setKuqunName(bundle.getString(KEY_KUQUN_NAME));
        info.setKuqunUrl(bundle.getString(KEY_KUQUN_URL));
        // A bundle without a status keeps the current kuqunStatus, and a missing id becomes 0.
        info.setKuqunStatus(bundle.getInt(KEY_KUQUN_STATUS, kuqunStatus));
        String savedPlayUrl = bundle.getString(KEY_KUQUN_PLAY_URL);
        // An empty saved play url keeps the one already stored.
        if (!TextUtils.isEmpty(savedPlayUrl)) {
            setPlayUrl(savedPlayUrl);
        }
        updateKuqunInfo(info);
    }

    @Override
    public long getKuqunTime() {
        return PlaybackServiceUtil.getCurrentPosition();
    }

    @Override
    public void pauseKuqun() {
        PlaybackServiceUtil.pauseKuqun();
    }

    @Override
    public void resumeKuqun() {
        PlaybackServiceUtil.play();
    }

    @Override
    public void playKuqunInfo(KuqunInfo mKuqunInfo, IKuqunPlayerCallback callback, String nextUrl) {
        if (mKuqunInfo == null) {
            return;
        }
        updateKuqunInfo(mKuqunInfo);
        // Registered before playKuqunMusic so that callbacksOf includes it when onKuqunChanged
        // fires. A null callback removes the room's earlier one.
        setCallbackForKuqun(mKuqunInfo.getKuqunId(), callback);
        playKuqunMusic(mKuqunInfo.getKuqunId(), 0, mKuqunInfo.getKuqunStatus(), nextUrl);
    }

    @Override
    public void setCallbackForKuqun(int kuqunId, IKuqunPlayerCallback callback) {
        synchronized (kuqunCallbacks) {
            if (callback == null) {
                kuqunCallbacks.remove(kuqunId);
            } else {
                kuqunCallbacks.put(kuqunId, callback);
            }
        }
    }

    @Override
    public void registerNamedCallback(int kuqunId, String name, IKuqunPlayerCallback callback) {
        // Registering the same id and name again replaces the earlier callback, and a null
        // callback removes it.
        String key = kuqunId + ":" + name;
        synchronized (namedCallbacks) {
            if (callback == null) {
                namedCallbacks.remove(key);
            } else {
                namedCallbacks.put(key, callback);
            }
        }
    }

    @Override
    public void setKuqunMuted(int kuqunId, boolean muted) {
        if (isCurrentKuqunId(kuqunId)) {
            // Muting sets the live volume to 0, unmuting to 100; other rooms' ids change nothing.
            KuqunLivePlayer.getInstance().controlPlayVolume(muted ? 0 : 100);
        }
    }

    public boolean isZegoSwitchOn() {
        return KuqunLivePlayer.getInstance().isZegoSwitch();
    }

    /**
     * Plays a polled live stream through the mix player of KuqunLivePlayer.
     */
    public void play(RtmpInfo rtmpInfo) {
        if (rtmpInfo == null) {
            return;
        }
        // Takes the first stream url, or null when the list is null or empty. A null url leaves
        // isReady depending on the play flag.
        setPlayUrl(rtmpInfo.getUrls() == null || rtmpInfo.getUrls().isEmpty() ? null : rtmpInfo.getUrls().get(0));
        SdkInitParam param = fxLinkSdkHelper.getMixPlayerInitParam(getKuqunId(), rtmpInfo, false);
        // The parameters are set before the mix player restarts, so it starts with this stream's
        // settings.
        KuqunLivePlayer.getInstance().initParam(param);
        KuqunLivePlayer.getInstance().reStartPlayMixMod();
    }

    public void startLiveWithSdk(SdkInitParam initSdkPara) {
        KuqunLivePlayer.getInstance().initParam(initSdkPara);
        KuqunLivePlayer.getInstance().loginRoomAndStartLive(initSdkPara);
    }

    public void onStartLiveFailed(PlayerLinkState state, boolean isChorusMode) {
        if (KgLog.isLogEnabled()) {
            // The message is built only when logging is on, avoiding the concatenation otherwise.
            KgLog.logDebugWithTag(TAG, "onStartLiveFailed " + (state == null ? null : state.message) + " chorus:" + isChorusMode);
        }
        dispatcher.notifyFlagTextOrder(ORDER_START_LIVE_FAILED, isChorusMode, state == null ? null : state.message);
    }

    public void onMemberLinkInitResult(boolean success, String errorMessage, SdkInitParam initSdkPara) {
        if (success) {
            // The parameters are only applied on success, but listeners hear the result in both
            // cases.
            KuqunLivePlayer.getInstance().initParam(initSdkPara);
        }
        dispatcher.notifyFlagTextOrder(ORDER_MEMBER_LINK_INIT, success, errorMessage);
    }

    public void onGuessFinished(int playMode) {
        // Cleared before notifying, so listeners that call isKuqunLoading see false. The play mode
        // goes in the slot where notifyKuqunEvent passes the room id.
        songLoading = false;
        dispatcher.notifyAll(ORDER_GUESS_FINISHED, playMode, null);
    }
}
