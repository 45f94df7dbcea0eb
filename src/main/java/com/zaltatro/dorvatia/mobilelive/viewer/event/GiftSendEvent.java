package com.zaltatro.dorvatia.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEvent;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

/**
 * A gift sent in the mobile live room: to whom, which gift, and the value the gift store
 * multiplies by the gift's price to decide whether the target is kept selected for a combo.
 */
public class GiftSendEvent implements BaseEvent {
    public final long timestamp;
    public final GiftTarget target;
    public final GiftListInfo.GiftList gift;

    public GiftSendEvent(long timestamp, GiftTarget target, GiftListInfo.GiftList gift) {
        this.timestamp = timestamp;
        this.target = target;
        this.gift = gift;
    }
}
