/*
 * Holds a room id and an integer live status, both defaulting to zero.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class RadioStationHeartBeatMsg implements BaseEntity {
    public long roomId;
    public int liveStatus;
}
