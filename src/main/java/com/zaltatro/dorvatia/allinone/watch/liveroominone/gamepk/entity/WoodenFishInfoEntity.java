package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * PK info of the wooden fish game for the room's star.
 */
public class WoodenFishInfoEntity implements BaseEntity {

    /** 1 while the star is in a wooden fish PK */
    public int inPk;

    public boolean isInPK() {
        return inPk == 1;
    }
}
