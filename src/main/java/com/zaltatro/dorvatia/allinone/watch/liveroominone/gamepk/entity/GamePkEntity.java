package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The game page a room widget asks the room to open (message 205265, e.g. from the drum game
 * widget): its URL, whether it covers the whole screen (every caller passes false), the game's id
 * and the page's height as a ratio of the live view's height.
 */
public class GamePkEntity implements BaseEntity {
    public final String url;
    public final boolean fullScreen;
    public final long gameId;
    public final float heightRatio;

    public GamePkEntity(String url, boolean fullScreen, long gameId, float heightRatio) {
        this.url = url;
        this.fullScreen = fullScreen;
        this.gameId = gameId;
        this.heightRatio = heightRatio;
    }
}
