/*
 * Checks whether a gift-list entry may be sent, optionally as a group gift, and whether loading
 * has finished.
 */
package com.zaltatro.dorvatia.allinone.adapter.gift2;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

public interface GiftAvailability {
    boolean canSend(Context context, GiftListInfo.GiftList gift, boolean isGroupGift);
    boolean isLoaded();
}
