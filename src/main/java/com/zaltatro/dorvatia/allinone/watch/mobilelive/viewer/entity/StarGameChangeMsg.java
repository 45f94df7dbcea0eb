package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The anchor switched game (cmd 400601): the game's category and id, its name and the anchor.
 * Filled from the JSON payload by Gson or from the protobuf payload by the setters.
 */
public class StarGameChangeMsg implements BaseEntity {
    private int cid;
    private int gameId;
    private String gameName = "";
    private long kugouId;

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setKugouId(long kugouId) {
        this.kugouId = kugouId;
    }
}
