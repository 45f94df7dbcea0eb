package com.zaltatro.dorvatia.allinone.watch.mv.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A game highlight video card of a list: the video's address, the hash of its cover and the game
 * type that opens the game's video history.
 */
public class ExcellentVideoEntity implements BaseEntity {
    public String videoUrl;
    public String videoCoverHash;
    public int gameType;
}
