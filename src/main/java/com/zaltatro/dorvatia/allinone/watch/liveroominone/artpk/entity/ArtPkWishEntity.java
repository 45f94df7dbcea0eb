package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The PK wish progress of both sides, as the wish progress request returns it.
 */
public class ArtPkWishEntity implements BaseEntity {
    /**
     * Mini program that opens the wish page.
     */
    public String appId;
    /**
     * Seconds until the progress is requested again.
     */
    public int loopTime;
    public boolean hideRival;
    public List<WishProgressEntity> progress;

    /**
     * The wish progress of one star.
     */
    public static class WishProgressEntity implements BaseEntity {
        public long kugouId;
        public List<Side> slides;
    }

    /**
     * One wished gift: how many have arrived of the target, and its icon.
     */
    public static class Side implements BaseEntity {
        public long num;
        public long target;
        public String mobileImage;
    }
}
