package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

/**
 * A song entry that may or may not be played (by its play privilege), e.g. SongSheetItemEntity
 * and StarNewSongEntity.
 */
public interface Playable {

    boolean canPlay();
}
