package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A room dance order starting or ending: the order, the boss who ordered it (kugouId, userId,
 * nickName, userLogo, richLevel), the star, its status and type (1 accepted), the remark and the
 * coins rewarded.
 */
public class RoomDanceStartOrEndEntity implements BaseEntity {
    public long orderId;
    public long kugouId;
    public long userId;
    public String nickName = "";
    public String userLogo = "";
    public long starKugouId;
    public int status;
    public int type;
    public String remark = "";
    public int richLevel;
    public long rewardCoin;
}
