package com.zaltatro.dorvatia.modul.mobilelive.songlist.played;

import com.zaltatro.dorvatia.modul.mobilelive.songlist.entity.PlayedSongEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs the star played in this live, in playing order; the last one is the song that plays
 * until it is stopped.
 */
public class PlayedSongManager {

    private static PlayedSongManager instance;
    private final List<PlayedSongEntity> songs = new ArrayList<>();

    public static synchronized PlayedSongManager getInstance() {
        if (instance == null) {
            instance = new PlayedSongManager();
        }
        return instance;
    }

    /** A song starts playing; an earlier entry of the same song moves to the end. */
    public synchronized void add(PlayedSongEntity entity) {
        if (entity == null) {
            return;
        }
        for (int i = songs.size() - 1; i >= 0; i--) {
            PlayedSongEntity old = songs.get(i);
            if (old.hash != null && old.hash.equals(entity.hash)) {
                songs.remove(i);
            }
        }
        songs.add(entity);
    }

    /** The playing song stopped: it gets its stop time. */
    public synchronized void onSongStopped() {
        if (songs.isEmpty()) {
            return;
        }
        PlayedSongEntity last = songs.get(songs.size() - 1);
        if (last.stopTime == 0) {
            last.stopTime = System.currentTimeMillis();
        }
    }
}
