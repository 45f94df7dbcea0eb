package com.zaltatro.dorvatia.allinone.watch.liveroominone.gameaccompany.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The play-together (陪玩) order of the room: its order id, the star it is with, its status
 * (0 while the order runs, rising as it moves on) and whether the game play entrance is on.
 */
public class GameServiceConfigEntity implements BaseEntity {
    public long id;
    public long starKugouId;
    public int status;
    public boolean enableGamePlay;
}
