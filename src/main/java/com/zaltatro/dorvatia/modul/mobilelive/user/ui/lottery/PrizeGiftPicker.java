package com.zaltatro.dorvatia.modul.mobilelive.user.ui.lottery;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

/**
 * Picks the lottery's prize: a gift the star pays for, winners times shares times its price, so
 * only gifts with a price are offered.
 */
public class PrizeGiftPicker extends GiftPicker {

    public PrizeGiftPicker(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean accept(GiftListInfo.GiftList gift) {
        return super.accept(gift) && gift.price > 0;
    }
}
