/*
 * Bare fields of a placed room dance order: the order, the user and the anchor by Kugou id, the
 * remark, the coin reward, the rich level and the nickname.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A room dance order placed (cmd 400408).
 */
public class RoomDanceCreatedEntity implements BaseEntity {
    public long orderId;
    public long kugouId;
    public long starKugouId;
    public String remark = "";
    public long rewardCoin;
    public int richLevel;
    public String nickName = "";
}
