package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The title song of a star, shown in the room. The room only keeps and hands it on.
 */
public class TitleSongEntity implements BaseEntity {
}
