package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * PK info of the tower defense game for the room's star.
 */
public class TowerDefenseInfoEntity implements BaseEntity {

    /** 1 while the star is in a tower defense PK */
    public int inPk;

    public boolean isInPK() {
        return inPk == 1;
    }
}
