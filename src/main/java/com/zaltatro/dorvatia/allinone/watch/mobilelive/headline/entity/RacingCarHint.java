package com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity;

/**
 * Gift headline of the racing-car game. clickType 0 opens the game, 1 opens pageUrl; params tells
 * whether the room's parameters are appended to the url.
 */
public class RacingCarHint extends GiftsHintEntity {
    public int clickType;
    public String pageUrl = "";
    public boolean params;
}
