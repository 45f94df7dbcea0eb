/*
 * Value holder for one headline gift: id, count, display name and GiftTarget, all public fields.
 * The constructor takes the name before the target, which is the reverse of the field order.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.headline;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;

public class HeadlineGift implements BaseMarker {

    public int giftId;

    public int giftCount;

    public GiftTarget target;

    public String giftName;

    public HeadlineGift(int giftId, int giftCount,String giftName, GiftTarget target) {
        this.giftId = giftId;
        this.giftCount = giftCount;
        this.target = target;
        this.giftName = giftName;
    }

}
