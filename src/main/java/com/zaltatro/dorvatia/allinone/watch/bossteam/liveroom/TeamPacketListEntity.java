/*
 * Wraps a list of fans-team red packets. isEmpty treats a null list the same as an empty one, so
 * callers need no separate null check.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.liveroom;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.entity.FansTeamPackageEntity;

import java.util.ArrayList;
import java.util.List;

public class TeamPacketListEntity implements BaseEntity {
    public List<FansTeamPackageEntity> redPacketList = new ArrayList<>();

    public boolean isEmpty() {
        return redPacketList == null ? true : redPacketList.isEmpty();
    }
}
