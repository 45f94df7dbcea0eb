package com.zaltatro.dorvatia.allinone.watch.category.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Real-time information of a star's room, keyed by the star's kugou id and the room id.
 */
public class BaseRealTimeInfoEntity implements BaseEntity {
    public long kugouId;
    public int roomId;
}
