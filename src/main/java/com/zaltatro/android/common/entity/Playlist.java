package com.zaltatro.android.common.entity;

/**
 * A local playlist, known by its id; the songs in it are looked up by that id.
 */
public class Playlist {

    private final long id;

    public Playlist(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
