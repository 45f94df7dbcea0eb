package com.zaltatro.dorvatia.allinone.watch.playtogether.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareGameLinkData;

/**
 * The extInfo of a play-together room entry: type 1 a room to enter, type 2 a game, named by its
 * gameCode and gameName, type 3 a game room.
 */
public class PlayExtInfoEntity implements BaseEntity {
    public int type;
    public String gameCode;
    public String gameName;
    /** Type 3, a game room: the room and game it plays, with the parameters to enter the game. */
    public String gameId;
    public long roomId;
    /** JSON, with miniAppMode and the like. */
    public String extParams;
    public MPSquareGameLinkData openGameInfo;
}
