package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

/**
 * A gift was sent: by whom, which gift, how many, and whether the viewer sent it.
 */
public class GiftSentEvent implements BaseMarker {
    public GiftTarget sender;
    public GiftListInfo.GiftList gift;
    public int amount;
    public boolean isSelf;

    public GiftSentEvent(GiftTarget sender, GiftListInfo.GiftList gift, int amount, boolean isSelf) {
        this.sender = sender;
        this.gift = gift;
        this.amount = amount;
        this.isSelf = isSelf;
    }
}
