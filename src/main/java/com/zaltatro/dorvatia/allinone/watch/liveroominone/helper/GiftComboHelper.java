package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfigStore;

/**
 * Thresholds and timings of the anchor-album gift combo. A gift sent at least
 * {@link #getComboGiftNum()} at a time, at a unit price of at least {@link #getComboMinPrice()},
 * plays the combo animation; from {@link #getLongComboGiftNum()} on it is a long combo. The
 * remote config may change each value; the timings fall back to the room's general combo
 * timings.
 */
public final class GiftComboHelper {
    private static final String KEY_COMBO_GIFT_NUM = "fx_album_combo_gift_num";
    private static final String KEY_COMBO_MIN_PRICE = "fx_album_combo_min_price";
    private static final String KEY_LONG_COMBO_GIFT_NUM = "fx_album_long_combo_gift_num";
    private static final String KEY_COMBO_INTERVAL = "fx_album_combo_interval";
    private static final String KEY_COMBO_DURATION = "fx_album_combo_duration";
    private static final String KEY_LONG_COMBO_DURATION = "fx_album_long_combo_duration";

    private static final int DEFAULT_COMBO_GIFT_NUM = 10;
    private static final int DEFAULT_COMBO_MIN_PRICE = 1;
    private static final int DEFAULT_LONG_COMBO_GIFT_NUM = 99;

    private static volatile GiftComboHelper instance;

    private GiftComboHelper() {
    }

    public static GiftComboHelper getInstance() {
        if (instance == null) {
            synchronized (GiftComboHelper.class) {
                if (instance == null) {
                    instance = new GiftComboHelper();
                }
            }
        }
        return instance;
    }

    public int getComboGiftNum() {
        return RemoteConfigStore.getInt(KEY_COMBO_GIFT_NUM, DEFAULT_COMBO_GIFT_NUM);
    }

    /** The gift count named in the combo tip; the same threshold that starts a combo. */
    public int getComboTipGiftNum() {
        return getComboGiftNum();
    }

    public int getComboMinPrice() {
        return RemoteConfigStore.getInt(KEY_COMBO_MIN_PRICE, DEFAULT_COMBO_MIN_PRICE);
    }

    /** The lowest unit price for which the combo tip is shown; the same floor as the combo. */
    public int getComboTipPriceLimit() {
        return getComboMinPrice();
    }

    public int getLongComboGiftNum() {
        return RemoteConfigStore.getInt(KEY_LONG_COMBO_GIFT_NUM, DEFAULT_LONG_COMBO_GIFT_NUM);
    }

    public boolean isComboGift(int giftNum, int price) {
        return giftNum >= getComboGiftNum() && price >= getComboMinPrice();
    }

    public boolean isLongCombo(int giftNum, int price) {
        return isComboGift(giftNum, price) && giftNum >= getLongComboGiftNum();
    }

    /** Whether a gift of this count and price plays the combo animation instead of the caption. */
    public boolean isComboAnimShowing(int giftNum, int price) {
        return isComboGift(giftNum, price);
    }

    public long getComboInterval() {
        return RemoteConfigStore.getLong(KEY_COMBO_INTERVAL, FAConstant.getComboInterval());
    }

    public long getComboDuration() {
        return RemoteConfigStore.getLong(KEY_COMBO_DURATION, FAConstant.getGiftComboLiveRoomDuration());
    }

    public long getLongComboDuration() {
        return RemoteConfigStore.getLong(KEY_LONG_COMBO_DURATION, getComboDuration());
    }
}
