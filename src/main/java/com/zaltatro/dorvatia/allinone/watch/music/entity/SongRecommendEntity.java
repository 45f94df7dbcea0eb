package com.zaltatro.dorvatia.allinone.watch.music.entity;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongEntity;

/**
 * A recommended song of the song list (SongWorkDataEntity.dataList): a song row that the list
 * adapter shows in the recommend style (SongListAdapter.TYPE_RECOMMEND).
 */
public class SongRecommendEntity extends SongEntity {
}
