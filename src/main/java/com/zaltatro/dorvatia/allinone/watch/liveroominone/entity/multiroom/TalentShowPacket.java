package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A talent show packet carried in the stream's SEI data: type 27 holds the mic volumes and
 * mute states of the stars on the mics.
 */
public class TalentShowPacket implements BaseEntity {
    private int type;
    private TsPacketData data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TsPacketData getData() {
        return data;
    }

    public void setData(TsPacketData data) {
        this.data = data;
    }
}
