package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

/**
 * Play modes of the star's song player, as SongModeEvent carries them (1 to 3 are the modes that
 * show the skip buttons).
 */
public class SongMode {
    /** No song mode: the skip buttons are hidden. */
    public static final int NONE = 0;
}
