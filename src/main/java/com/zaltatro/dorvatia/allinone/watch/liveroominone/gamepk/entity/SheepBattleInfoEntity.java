package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * PK info of the sheep battle game for the room's star.
 */
public class SheepBattleInfoEntity implements BaseEntity {

    /** 1 while the star is in a sheep battle PK */
    public int inPk;

    public boolean isInPK() {
        return inPk == 1;
    }
}
