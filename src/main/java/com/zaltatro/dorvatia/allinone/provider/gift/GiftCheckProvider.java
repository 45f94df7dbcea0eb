/*
 * Implements GiftAvailability with constant answers: isLoaded returns false, and canSend returns
 * false for every context, gift and flag, with no state kept.
 */
package com.zaltatro.dorvatia.allinone.provider.gift;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.adapter.gift2.GiftAvailability;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

public class GiftCheckProvider implements GiftAvailability {
    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public boolean canSend(Context context, GiftListInfo.GiftList gift, boolean isNonSpree) {
        return false;
    }
}
