package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A fan supported the star's album crowdfunding, by arranging (supportType 1) or by a gift (2).
 */
public class AlbumCrowdfundingMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public int supportType;
        /** Whether the arrangement has been completed. */
        public boolean arrangeFinish;
        public String fansNickname = "";
        public int giftNum;
        public String giftName = "";
        public long coin;
        /** The crowdfunding page opened on click. */
        public String mobileCrowFundingLink = "";
    }
}
