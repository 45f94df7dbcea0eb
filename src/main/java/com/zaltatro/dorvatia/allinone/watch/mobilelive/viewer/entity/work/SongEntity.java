/*
 * Holds one song row as public fields with no validation, a few with non-empty defaults, plus one
 * derived order check and a short text form.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class SongEntity implements BaseEntity {
    /**
     * Pay-type codes 0 to 3 are kept as constants; the free case is 0, which is also the value of
     * any int field left unset.
     */
    public static final int PAY_TYPE_BEAN_FANS = 1;
    public static final int PAY_TYPE_FREE = 0;
    public static final int PAY_TYPE_SINGLE_COIN = 3;
    public static final int PAY_TYPE_STAR_COIN = 2;
    public String albumCoverPath;
    public String albumCoverUrl;
    public int albumId;
    public long audioId;
    public String canChorus;
    public int chorusPrice;
    public int customPrice;
    public String hashValue;
    public boolean isEnableDown;
    public boolean isKugouRise;
    public boolean isNew;
    public boolean isOriginal;
    public boolean isTop500;
    public boolean isYou;
    public int mediaLength;
    public int newPayType;
    @Deprecated
    public int payType;
    public int playAmount;
    public double score;
    public int scoreCount;
    public int singCount;
    public long singerKugouId;
    public String singerName;
    public int songLen;
    public String songName;
    public int songPrice;
    public int source;
    /**
     * These five fields start as empty strings, 0 or false rather than null, so a fresh entity
     * reports no order and its four strings can be read without null checks.
     */
    public String dataSource = "";
    public int haveOrder = 0;
    public String orderId = "";
    public String trueSongLevel = "";
    public boolean isFav = false;

    /**
     * True only when haveOrder is exactly 1; 0, 2 or any other value counts as no order.
     */
    public boolean hasOrder() {
        return this.haveOrder == 1;
    }

    @Override
    public String toString() {
        // Prints only four fields, leaving out prices, hash and flags; a null name prints as the
        // word null.
        return "{singerKugouId=" + this.singerKugouId + ", songName=" + this.songName + ", singerName=" + this.singerName + ",songLen=" + this.songLen + "}";
    }
}
