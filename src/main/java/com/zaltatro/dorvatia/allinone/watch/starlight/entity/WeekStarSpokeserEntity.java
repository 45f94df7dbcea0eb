package com.zaltatro.dorvatia.allinone.watch.starlight.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The first spokesman of a gift on the week star hour board: the fan (kugouId, nick, userLogo)
 * and the room the fan is in, and how many more of the gift (toTopNum, 0 when the room's star
 * already holds the spot) the star needs to take it.
 */
public class WeekStarSpokeserEntity implements BaseEntity {
    public long kugouId;
    public long roomId;
    public int giftId;
    public String nick = "";
    public String userLogo = "";
    public long toTopNum;
}
