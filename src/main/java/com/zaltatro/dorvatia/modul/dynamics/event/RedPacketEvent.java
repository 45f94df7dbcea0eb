package com.zaltatro.dorvatia.modul.dynamics.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.modul.dynamics.entity.DynamicRedPacketEntity;

/**
 * Event carrying a red-packet entity together with an int type, passed as-is from the constructor.
 */
public class RedPacketEvent implements BaseMarker {
    public DynamicRedPacketEntity redPacket;
    public int type;

    public RedPacketEvent(int type, DynamicRedPacketEntity entity) {
        this.type = type;
        this.redPacket = entity;
    }
}
