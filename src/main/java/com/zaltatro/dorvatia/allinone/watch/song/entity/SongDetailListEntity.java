package com.zaltatro.dorvatia.allinone.watch.song.entity;

/**
 * One song of a preset song's song list, shown by the song list adapter like any other song.
 */
public class SongDetailListEntity extends com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongEntity {
}
