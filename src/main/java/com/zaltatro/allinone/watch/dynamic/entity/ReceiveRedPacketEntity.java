package com.zaltatro.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The answer to claiming a dynamic's red packet: the amount this user got, the packet's claim
 * total so far, and syncCnt (1 when this claim was also synced to the user).
 */
public class ReceiveRedPacketEntity implements BaseEntity {
    /** The server's error codes for a refused claim: all claimed, claimed before, no right to claim, expired. */
    public static final int ERROR_HAS_FINISHED = 1;
    public static final int ERROR_HAS_RECEIVED = 2;
    public static final int ERROR_PERMITTED = 3;
    public static final int ERROR_EXPIRED = 4;
    public int money;
    public int fetchCnt;
    public int syncCnt;
}
