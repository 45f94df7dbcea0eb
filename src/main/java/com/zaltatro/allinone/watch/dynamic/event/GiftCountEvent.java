package com.zaltatro.allinone.watch.dynamic.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The gift total of one dynamic (or short video) changed; giftCount is the new total.
 */
public class GiftCountEvent implements BaseMarker {
    public final String dynamicId;
    public final long giftCount;

    public GiftCountEvent(String dynamicId, long giftCount) {
        this.dynamicId = dynamicId;
        this.giftCount = giftCount;
    }
}
