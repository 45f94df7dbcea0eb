package com.zaltatro.dorvatia.allinone.watch.song.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;

/**
 * The refund of song orders (socket 300428): who is refunded for which songs, and how many coins
 * and coupon coins go back. type 2 and 3 name other refund reasons than an unsung order (0, 1).
 */
public class SongPayBackEntity implements BaseEntity {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content implements BaseEntity {
        public int type;
        public String nickname = "";
        public String songNames = "";
        /** Coins refunded in all, coupon coins included. */
        public String coins = "";
        public String couponCoins = "";

        public int getCoin() {
            return NumberFormatUtils.parseInt(coins, 0);
        }

        public int getCouponCoin() {
            return NumberFormatUtils.parseInt(couponCoins, 0);
        }
    }
}
