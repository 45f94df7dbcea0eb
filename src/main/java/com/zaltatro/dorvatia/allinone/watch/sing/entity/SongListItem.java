package com.zaltatro.dorvatia.allinone.watch.sing.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One song of a page of the room song list, carried by the song list events; no page reads its
 * fields yet.
 */
public class SongListItem implements BaseEntity {
}
