/*
 * Holds a red packet's opened count, coin total and member list, and flags any negative count or
 * coin value as invalid data.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

public class TeamPacketDetailListEntity implements BaseEntity {
    public int openedNum;
    public int coin;
    public List<TeamPacketDetailEntity> memberList;

    /**
     * 是否是脏数据
     */
    public boolean isDirtyData() {
        return openedNum < 0 || coin < 0;
    }
}
