package com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One member row of a team red packet's detail list (TeamPacketDetailListEntity.memberList).
 */
public class TeamPacketDetailEntity implements BaseEntity {
}
