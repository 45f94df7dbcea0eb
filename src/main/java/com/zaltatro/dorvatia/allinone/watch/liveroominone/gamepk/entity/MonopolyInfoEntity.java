package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Group info of the monopoly game for the room's star: the game, the story (round) and the team
 * the star plays in, and whether the star is in a PK.
 */
public class MonopolyInfoEntity implements BaseEntity {
    public long gameId;
    public long storyId;
    public long teamId;
    /** 1 while the star is in a monopoly PK */
    public int inPk;

    public boolean isInPK() {
        return inPk == 1;
    }
}
