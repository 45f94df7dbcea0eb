/*
 * Wraps one GiftListInfo.GiftList in a public field; the constructor stores the reference it is
 * given, not a copy.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

public class GiftListEvent implements BaseMarker {

    public GiftListInfo.GiftList giftList;

    public GiftListEvent(GiftListInfo.GiftList giftList) {
        this.giftList = giftList;
    }
}
