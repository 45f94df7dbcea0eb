package com.zaltatro.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The answer to claiming a dynamic's red packet: the amount this user got, the packet's claim
 * total so far, and syncCnt (1 when this claim was also synced to the user).
 */
public class ReceiveRedPacketEntity implements BaseEntity {
    public int money;
    public int fetchCnt;
    public int syncCnt;
}
