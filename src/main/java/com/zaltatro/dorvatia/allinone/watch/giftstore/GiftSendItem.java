/*
 * Carries one gift to be sent along with its combo counters and a quantity that defaults to 1;
 * comboIndex is not set by the constructor and starts at 0.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

public class GiftSendItem implements BaseMarker {
    public GiftListInfo.GiftList gift;
    public int comboTimes;
    public int comboTotal;
    public int comboIndex;
    public int quantity = 1;

    public GiftSendItem(GiftListInfo.GiftList gift, int comboTimes, int comboTotal) {
        this.gift = gift;
        this.comboTimes = comboTimes;
        this.comboTotal = comboTotal;
    }
}
