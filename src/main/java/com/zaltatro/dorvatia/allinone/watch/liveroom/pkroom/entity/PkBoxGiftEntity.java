package com.zaltatro.dorvatia.allinone.watch.liveroom.pkroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The prizes of a PK treasure box, as the box dialog shows them.
 */
public class PkBoxGiftEntity implements BaseEntity {

    /**
     * One prize: its name and icon, and how many (giftNum), counted in days when numIsDay is 1.
     */
    public static class PkBoxGiftItemEntity implements BaseEntity {
        public String giftName;
        public String giftIcon;
        public int giftNum;
        public int numIsDay;
    }
}
