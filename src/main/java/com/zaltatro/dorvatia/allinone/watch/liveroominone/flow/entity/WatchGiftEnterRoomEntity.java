/*
 * Room entry data for a gift: pendant and award state, the gift's id and image, an award clock and
 * the room id.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.flow.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class WatchGiftEnterRoomEntity implements BaseEntity {
    public int showPendant;
    public int awardState;
    public long giftId;
    public String giftImg;
    public int awardClock;
    public int roomId;
}
