package com.zaltatro.dorvatia.allinone.watch.playtogether.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The clicked card's video state, handed with a play-together click to its statistics: whether
 * the card has played its video preview and whether it was playing at the click.
 */
public class ParamExtEntity implements BaseEntity {
    public boolean playedVideo;
    public boolean playingVideo;
}
