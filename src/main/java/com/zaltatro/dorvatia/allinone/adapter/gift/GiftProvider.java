/*
 * Declares lookups by category string that return either a whole GiftListInfo or a list of its
 * nested GiftList entries.
 */
package com.zaltatro.dorvatia.allinone.adapter.gift;

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

import java.util.List;

public interface GiftProvider {
    GiftListInfo getGiftInfo(String category);

    List<GiftListInfo.GiftList> getGifts(String category);
}
