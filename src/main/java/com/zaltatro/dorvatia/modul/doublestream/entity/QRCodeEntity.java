package com.zaltatro.dorvatia.modul.doublestream.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The double-stream code shown on the PC, parsed from its JSON: the account that shows it, the
 * room to go live in and the connect config of the PC side.
 */
public class QRCodeEntity implements BaseEntity {

    private String nickName;
    private long kugouId;
    private int roomId;
    private String connectConfig;

    public String getNickName() {
        return nickName;
    }

    public long getKugouId() {
        return kugouId;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getConnectConfig() {
        return connectConfig;
    }
}
