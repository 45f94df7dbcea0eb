/*
 * Plain data holder for one ranked user, with no logic; the star light socket list carries these
 * with the top contributor first.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One user on the room's contribution ranking.
 */
public class LiveRoomRankEntity implements BaseEntity {
    public long senderId;
    public long kugouId;
    /**
     * Starts as an empty string rather than null.
     */
    public String nickName = "";
    public String userLogo = "";
    public int richLevel;
    public int starvipLevel;
    public int starvipType;
    public int mysticStatus;
}
