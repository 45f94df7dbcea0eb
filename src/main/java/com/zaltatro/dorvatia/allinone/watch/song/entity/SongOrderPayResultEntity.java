package com.zaltatro.dorvatia.allinone.watch.song.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The result of paying a song or chorus order: the id of the new order.
 */
public class SongOrderPayResultEntity implements BaseEntity {
    public String orderId = "";
}
