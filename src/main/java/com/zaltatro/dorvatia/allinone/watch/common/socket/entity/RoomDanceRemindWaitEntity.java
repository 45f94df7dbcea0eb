package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The anchor is reminded of a waiting room dance order (cmd 400409).
 */
public class RoomDanceRemindWaitEntity implements BaseEntity {
    public long orderId;
    public long kugouId;
    public long starKugouId;
    public String remark = "";
    public long rewardCoin;
}
