package com.zaltatro.dorvatia.modul.dynamics.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Limits of a red-packet dynamic: packet count range, average amount range and the total.
 */
public class DynamicRedPacketConfigEntity implements BaseEntity {

    public int packetCnt;

    public int packetCntMin;

    public int aveMax;

    public int aveMin;

    public int total;
}
