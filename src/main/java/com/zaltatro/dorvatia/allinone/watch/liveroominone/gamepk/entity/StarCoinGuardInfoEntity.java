package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Team info of the star coin guard game for the room's star: the story (round) it plays and
 * whether it is in a PK.
 */
public class StarCoinGuardInfoEntity implements BaseEntity {

    /** id of the game's story; 0 when there is none */
    public long storyId;

    /** 1 while the star is in a star coin guard PK */
    public int inPk;

    public boolean isInPK() {
        return inPk == 1;
    }
}
