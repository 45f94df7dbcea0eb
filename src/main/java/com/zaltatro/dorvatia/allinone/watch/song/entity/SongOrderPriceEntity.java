package com.zaltatro.dorvatia.allinone.watch.song.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The price of ordering a song from the anchor, in coins; orderId names the user's open order of
 * the same song, if there is one (then the order is rewarded instead).
 */
public class SongOrderPriceEntity implements BaseEntity {
    public int price;
    public String orderId = "";

    public boolean hasOrder() {
        return !TextUtils.isEmpty(orderId);
    }
}
