package com.zaltatro.dorvatia.allinone.watch.playtogether.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The extInfo of a play-together room entry: type 1 a room to enter, type 2 a game, named by its
 * gameCode and gameName.
 */
public class PlayExtInfoEntity implements BaseEntity {
    public int type;
    public String gameCode;
    public String gameName;
}
