/*
 * Gives player implementations one shared contract made of abstract playback, queue, lyric,
 * favourite and callback operations. The static name and url getters return an empty string
 * whenever nothing is playing. updateKuqunInfo relies on this when it compares incoming values
 * with the current ones. It writes the name and url only when they are non-empty and different,
 * always copies the status, and reports a change only while playback is running.
 */
package com.zaltatro.android.kuqun.player;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.bean.KGMusicFavWrapper;
import com.zaltatro.android.kuqun.lyric.IKuqunSongPlayerWrapper;
import com.zaltatro.android.kuqun.lyric.LyricPositionListener;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.crash.ErrorReporter;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

/**
 * Base for player implementations. Its static helpers go through the KuqunPlayer2 singleton
 * and PlaybackServiceUtil. kuqunStatus and kuqunInfoLoaded are static, so every instance shares
 * them.
 */
public abstract class KuqunPlayer {
    /**
     * Starts at 1 and is replaced on each updateKuqunInfo call with a positive id, or on any
     * direct setKuqunStatus call.
     */
    protected static int kuqunStatus = 1;
    /**
     * Becomes true the first time updateKuqunInfo gets info with a positive id, even if nothing
     * changed. No code here sets it back to false.
     */
    protected static boolean kuqunInfoLoaded = false;

    public abstract int playKuqunMusic(int kuqunId, long playTime, int status, String nextUrl);

    public abstract String getKuqunHash(int kuqunId, String url);

    public abstract void updateKuqunStatus(int kuqunId, int status);

    public abstract void notifyKuqunState(int kuqunId, int status, String hash);

    public abstract void notifyKuqunEvent(int kuqunId, Bundle bundle);

    public abstract int queryKuqunInfo(int kuqunId, Bundle bundle);

    public static boolean isPlaying() {
        return PlaybackServiceUtil.isPlaying();
    }

    public static int getKuqunId() {
        return PlaybackServiceUtil.getPlayingId();
    }

    public static boolean isCurrentKuqunId(int kuqunId) {
        // Ids of zero or below never match, so isCurrentKuqunId(0) is false even when the playing
        // id is also 0.
        return kuqunId > 0 && kuqunId == getKuqunId();
    }

    public static void setKuqunUrl(String url) {
        KuqunPlayer2.getInstance().setUrl(url);
    }

    public static String getKuqunUrl() {
        // While stopped this returns an empty string, so any non-empty url passed to
        // updateKuqunInfo counts as different.
        return isPlaying() ? KuqunPlayer2.getInstance().getUrl() : "";
    }

    public static void setKuqunName(String kuqunName) {
        KuqunPlayer2.getInstance().setName(kuqunName);
    }

    public static String getKuqunName() {
        return isPlaying() ? KuqunPlayer2.getInstance().getName() : "";
    }

    public static void setKuqunPlayUrl(String url) {
        KuqunPlayer2.getInstance().setPlayUrl(url);
    }

    public static void setKuqunFlag(boolean playFlag) {
        KuqunPlayer2.getInstance().setFlag(playFlag);
    }

    public static boolean isKuqunReady() {
        // The && short-circuits, so getInstance is reached only after isInitialized has returned
        // true.
        return KuqunPlayer2.isInitialized() && KuqunPlayer2.getInstance().isReady();
    }

    public abstract void setKuqunState(boolean status, int mode);

    public abstract void setKuqunStateWithLyric(boolean status, int mode, LyricPositionListener listener);

    public abstract void addPlayerListener(KuqunPlayerListener listener);

    public abstract void setPlaybackListener(PlayerListener listener);

    public abstract int getKuqunIdByName(int kuqunId, String kuqunName);

    public abstract void setKuqunIndex(int kuqunId, int index);

    public abstract void removePlayerListener(KuqunPlayerListener mPlayerListener);

    public abstract void setKuqunLoop(boolean loop);

    public abstract boolean isKuqunIndexValid(int index);

    public abstract void skipToKuqun(int index);

    public abstract void skipToKuqunByHash(String hash);

    public abstract void removeKuqunAt(int index);

    public abstract void removeKuqunByHash(String hash);

    public abstract void stopKuqun();

    public abstract KGMusicFavWrapper getFavByHash(String hashHq);

    public abstract IKuqunSongPlayerWrapper getLyricAt(int index);

    public abstract void setKuqunPosition(int position);

    public abstract boolean isKuqunPaused();

    public abstract KGMusic getCurrentMusic();

    public abstract KGMusicFavWrapper getCurrentFav();

    public abstract boolean isKuqunBuffering();

    public abstract boolean isKuqunFavorite(int index);

    public abstract KGMusicFavWrapper[] getFavList();

    public abstract boolean hasNextKuqun();

    public abstract boolean isKuqunRepeat();

    public abstract int getPlayPosition();

    public abstract KGMusicWrapper[] getMusicList();

    public abstract boolean isKuqunLoading();

    public abstract boolean isKuqunStopped();

    public abstract boolean isKuqunShuffle();

    public abstract int getKuqunDuration();

    public abstract void nextKuqun();

    public abstract boolean isKuqunPrepared();

    public abstract void restoreState(Bundle bundle);

    public abstract long getKuqunTime();

    public abstract void pauseKuqun();

    public abstract void resumeKuqun();

    public abstract void playKuqunInfo(KuqunInfo mKuqunInfo, IKuqunPlayerCallback callback, String nextUrl);

    public abstract void setCallbackForKuqun(int kuqunId, IKuqunPlayerCallback callback);

    public abstract void registerNamedCallback(int kuqunId, String name, IKuqunPlayerCallback callback);

    public abstract void setKuqunMuted(int kuqunId, boolean muted);

    public abstract void setKuqunRepeatMode(int kuqunId, int mode);

    public abstract void setKuqunActive(boolean active);

    public abstract void setKuqunMode(int mode);

    public static void addCallback(IKuqunPlayerCallback callback) {
        // Registration lives on the KuqunPlayer2 singleton, so every KuqunPlayer subclass shares
        // the same callback set.
        KuqunPlayer2.getInstance().addKuqunCallback(callback);
    }

    public static void removeCallback(IKuqunPlayerCallback callback) {
        KuqunPlayer2.getInstance().removeKuqunCallback(callback);
    }

    public static boolean updateKuqunInfo(KuqunInfo newInfo) {
        boolean stateChanged = false;
        // Null info or a non-positive id leaves all state alone and returns false.
        if (newInfo != null && newInfo.getKuqunId() > 0) {
            boolean kuqunChanged = false;

            // Empty values never clear what is stored. For example, with "A" playing and a new
            // name "B" with an empty url, only the name is written and the method returns true.
            if (!TextUtils.isEmpty(newInfo.getKuqunName()) && !newInfo.getKuqunName().equals(getKuqunName())) {
                setKuqunName(newInfo.getKuqunName());
                kuqunChanged = true;
            }
            if (!TextUtils.isEmpty(newInfo.getKuqunUrl()) && !newInfo.getKuqunUrl().equals(getKuqunUrl())) {
                setKuqunUrl(newInfo.getKuqunUrl());
                kuqunChanged = true;
            }
            // The loaded flag and the status are set on every call with a positive id, whether or
            // not the name or url differed.
            kuqunInfoLoaded = true;
            setKuqunStatus(newInfo.getKuqunStatus());
            // 只有在酷群正在播放时，才视为有变化
            if (kuqunChanged && isPlaying()) {
                stateChanged = true;
            }
        }
        return stateChanged;
    }

    public static void setKuqunStatus(int status) {
        // No range check: any int, including 0 or a negative value, is stored as is.
        kuqunStatus = status;
    }

    public static void reportKuqunError() {
        // The local log line is written only when debug logging is on. The error report on the
        // next line is sent on every call.
        if (KgLog.debugEnabled) {
            KgLog.logDefault("torahlog 酷群播放器");
        }
        ErrorReporter.reportError(new RuntimeException("酷群播放器"), "", true);
    }
}
