package com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One member row of a team red packet's detail list (TeamPacketDetailListEntity.memberList): the
 * member who opened the packet and the coins the member got.
 */
public class TeamPacketDetailEntity implements BaseEntity {
    public long kugouId;
    public String nickName = "";
    public String userLogo = "";
    public int coin;
}
