package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A challenge order placed in the room (cmd 400403): the order, the user and anchor, its title,
 * remark, coins and time.
 */
public class ChallengeOrderCreatedEntity implements BaseEntity {
    public long orderId;
    public long kugouId;
    public long starKugouId;
    public String title = "";
    public String remark = "";
    public long coin;
    public int richLevel;
    public String nickName = "";
    public int timeCount;
}
