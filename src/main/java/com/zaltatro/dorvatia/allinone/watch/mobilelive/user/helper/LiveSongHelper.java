package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Song-request state of the star side of a mobile live room: whether viewers may request songs,
 * the requested song the star sings now, whether the star may change songs (not while a request
 * is counting down), the count of songs viewers want to hear (the badge of the want-listen tab)
 * and where the star picked the current song from. The song panels read it; invites (PK, link
 * mic) are refused while the star is busy singing. release() drops it when the star's song list
 * closes.
 */
public final class LiveSongHelper {

    /** Told the want-listen count whenever it changes. */
    public interface Listener {
        void onSelected(int count);
    }

    public interface OnCountChangeListener {
        void onCountChanged(int count);
    }

    /** False while the requested song may not be changed. */
    public static boolean canChangeSong = true;
    /** True while a song request counts down before its song starts. */
    public static boolean isCountingDown;
    /** True while the requested song's accompaniment downloads before it is played. */
    public static boolean waitingDownload;

    private static boolean songRequestEnabled;
    private static SongStateData.SongState songState;
    private static int wantListenCount;
    private static int fromType;
    private static int songFromType;
    private static OnCountChangeListener countListener;
    private static final List<Listener> listeners = new ArrayList<>();

    private LiveSongHelper() {
    }

    public static boolean isSongRequestEnabled() {
        return songRequestEnabled;
    }

    public static void setSongRequestEnabled(boolean enabled) {
        songRequestEnabled = enabled;
    }

    /** The room's song-request state; null before any is known. */
    public static SongStateData.SongState getSongState() {
        return songState;
    }

    public static void setSongState(SongStateData.SongState state) {
        songState = state;
    }

    /** The star sings (or is to sing) a song a viewer requested. */
    public static boolean hasRequestSong() {
        return songState != null && songState.singingSong != null;
    }

    /** Whether the star sings a song of the song list now. */
    public static boolean isSinging() {
        return MobileLiveStaticCache.isSinging();
    }

    /** Singing or waiting for a requested song to start: no invite is taken now. */
    public static boolean isBusy() {
        return isSinging() || isCountingDown;
    }

    /** Song requests are open or a song is sung. */
    public static boolean isActive() {
        return songRequestEnabled || isSinging();
    }

    public static int getWantListenCount() {
        return wantListenCount;
    }

    public static void setWantListenCount(int count) {
        wantListenCount = count;
        if (countListener != null) {
            countListener.onCountChanged(count);
        }
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onSelected(count);
        }
    }

    public static void setCountListener(OnCountChangeListener listener) {
        countListener = listener;
    }

    public static void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Where the star picked the next song from (e.g. 256: an AI song). */
    public static void setFromType(int type) {
        fromType = type;
    }

    /** The search source of the song the star picked from the search results. */
    public static void setSongFromType(int type) {
        songFromType = type;
    }

    public static int getSongFromType() {
        return songFromType;
    }

    /**
     * The star picked a song to sing. A song that answers a viewer's request becomes the
     * request state's singing song; the star's own pick ends any requested song.
     */
    public static void onSongSelected(String songName, String hash, String singerName, long mixSongId, boolean requested) {
        if (!requested) {
            if (songState != null) {
                songState.singingSong = null;
            }
            return;
        }
        SongStateData.SingingSong song = new SongStateData.SingingSong();
        song.songName = songName;
        song.hash = hash;
        song.singerName = singerName;
        if (songState == null) {
            songState = new SongStateData.SongState();
        }
        songState.singingSong = song;
    }

    /** The star's song list closed: its listeners and state go. */
    public static void release() {
        countListener = null;
        listeners.clear();
        songState = null;
        wantListenCount = 0;
        fromType = 0;
        songFromType = 0;
        canChangeSong = true;
        isCountingDown = false;
        waitingDownload = false;
    }
}
