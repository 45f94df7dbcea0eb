package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The game a room plays during a game PK. gid names the game; a gid of 0 or below means none.
 */
public class GameCommonEntity implements BaseEntity {
    public long gid;
    /** Story (round) id of the running game. */
    public long id;
    /** The game's own info, parsed by the delegate of that game (for example MonopolyInfoEntity). */
    public Object _magicValue;
}
