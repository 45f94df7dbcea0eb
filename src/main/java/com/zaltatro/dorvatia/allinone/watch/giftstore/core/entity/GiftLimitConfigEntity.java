package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * Limits of a gift send: the count choices offered per gift price range and the most coins one
 * send may cost.
 */
public class GiftLimitConfigEntity implements BaseEntity {
    public List<GiftOptionConfig> giftOptionConfig;
    public long maxLimitCoin;

    /**
     * The count choices for gifts whose price is in [priceRange.min, priceRange.max).
     */
    public static class GiftOptionConfig implements BaseEntity {
        public List<String> numOptions;
        public PriceRange priceRange;
    }

    public static class PriceRange implements BaseEntity {
        public long min;
        public long max;
    }
}
