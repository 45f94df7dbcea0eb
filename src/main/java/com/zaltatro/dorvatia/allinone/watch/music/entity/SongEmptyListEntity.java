package com.zaltatro.dorvatia.allinone.watch.music.entity;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongEntity;

/**
 * The placeholder item of an empty song list: the list adapter shows the empty row for it
 * (SongListAdapter.TYPE_NULL) in place of a song.
 */
public class SongEmptyListEntity extends SongEntity {
}
