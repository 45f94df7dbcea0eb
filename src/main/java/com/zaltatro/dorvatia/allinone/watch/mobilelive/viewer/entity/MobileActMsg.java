package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * An activity notice: a user reached a phase or won an award of an activity. The text pieces
 * carry their own spacing and are joined around the values.
 */
public class MobileActMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public long userId;
        public long kugouId;
        public int richLevel;
        public String nickName = "";
        public String actName = "";
        public String awardName = "";
        public String currentPhase = "";
        public String nextPhase = "";
        public String giftName = "";
        public int giftNum;
        /** Clicking the notice opens this page. */
        public String link = "";
        public String text1 = "";
        public String text2 = "";
        public String text3 = "";
        public String text4 = "";
        public String text5 = "";
    }
}
