package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The sender's heartbeat state towards the room's star, read from the message's ext
 * "HeartbeatStateVo": 1 when the sender's heart is lit.
 */
public class HeartbeatStateVo implements BaseEntity {
    public int state;
}
