package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of the room's song orders and the count of orders not yet sung.
 */
public class SongOrderList implements BaseEntity {
    public int unAcceptTotal;
    public List<SongOrderEntity> list;
}
