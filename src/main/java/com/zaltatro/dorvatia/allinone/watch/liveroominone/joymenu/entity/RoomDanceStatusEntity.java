package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Dance state of the room for the joy menu: canReward is 1 when viewers may reward the dance.
 */
public class RoomDanceStatusEntity implements BaseEntity {
    private int canReward;

    public int getCanReward() {
        return canReward;
    }

    public void setCanReward(int canReward) {
        this.canReward = canReward;
    }
}
