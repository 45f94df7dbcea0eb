/*
 * Bare fields of a room dance score: the order, the user and the anchor by Kugou id, the nickname,
 * the score and the remark.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user scored a room dance (cmd 400410).
 */
public class RoomDanceScoreEntity implements BaseEntity {
    public long orderId;
    public long kugouId;
    public long starKugouId;
    public String nickName = "";
    public int score;
    public String remark = "";
}
