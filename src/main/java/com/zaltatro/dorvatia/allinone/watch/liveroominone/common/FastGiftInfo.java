package com.zaltatro.dorvatia.allinone.watch.liveroominone.common;

import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

/**
 * The gift a quick-send button or gift event offers: id, price and icon, and the kind flags that
 * decide how it may be sent.
 */
public class FastGiftInfo {
    public int giftId;
    public long price;
    public boolean special;
    public String imageUrl;

    public boolean isAlbum;
    public boolean isPk;
    public boolean isMusicPkGift;
    public boolean hidden;
    /**
     * Set when the gift can no longer be sent; such a gift never changes the quick-send button.
     */
    public boolean invalid;
    public int displayType;
    public int giftType;
    public String nftId;
    /** Paid with sing coins instead of star coins. */
    public boolean singCoin;
    /** The gift was taken from the bag; the gift panel does not offer such a stored gift again. */
    public boolean fromBag;
    /** The gift panel's entry of the gift (with its storehouse id and item id when it was stored). */
    public GiftListInfo.GiftList giftList;

    public FastGiftInfo(int giftId, long price, boolean special, String imageUrl) {
        this.giftId = giftId;
        this.price = price;
        this.special = special;
        this.imageUrl = imageUrl;
    }

    public boolean isDisabled() {
        return invalid;
    }
}
