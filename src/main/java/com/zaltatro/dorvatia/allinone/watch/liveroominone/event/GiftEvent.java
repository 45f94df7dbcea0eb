/*
 * Bundles a gift type number, a name string and a long id into one object whose public mutable
 * fields are all set by the constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class GiftEvent implements BaseMarker {

    public int giftType;
    public String giftName;
    public long giftId;

    public GiftEvent(int giftType, String giftName, long giftId) {
        this.giftType = giftType;
        this.giftName = giftName;
        this.giftId = giftId;
    }
}
