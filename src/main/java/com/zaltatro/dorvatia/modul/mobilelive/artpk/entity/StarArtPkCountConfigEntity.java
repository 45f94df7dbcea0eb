/*
 * Plain data holder for star-show PK settings, split into four nested parts: random matching,
 * ranked matching with the anchor's current rank details, invitations, and mic linking. Each of
 * the four parts has an enable flag and tip text, and every String field starts as an empty
 * string, so an absent value reads as "" rather than null.
 */
package com.zaltatro.dorvatia.modul.mobilelive.artpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class StarArtPkCountConfigEntity implements BaseEntity {
    /**
     * The four part fields and rankInfo have no initializer and stay null until filled, so a
     * reader has to check each part before using it.
     */
    public StarArtPkRandom random;
    public ArtRank rank;
    public InviteInfo invite;
    public ArtMicInfo link;

    public static class StarArtPkRandom implements BaseEntity {
        public boolean enable;
        public String tips = "";
        public String disableType = "";
        //是否展示次数
        public boolean showCount;
        //匹配剩余次数
        public int todayRemainCount;
    }

    public static class ArtRank implements BaseEntity {
        public boolean enable; //是否可用
        public String tips = ""; //提示文案
        public String disableType = ""; //不可用类型
        public ArtRankInfo rankInfo;
    }

    public static class ArtRankInfo implements BaseEntity {
        public int curStars; //当前星星数
        public String levelName = ""; //当前等级文案
        public String curLevel = ""; //当前等级
        public String levelId = "";
        public String levelIcon = "";
        public String tips = ""; //提示文案
        public String disableType = ""; //不可用类型
    }

    public static class InviteInfo implements BaseEntity {
        public boolean enable; //是否可用：true:可用 false:不可用
        public String tips = ""; //提示文案
        public String disableType = ""; //不可用类型
    }

    //连麦信息
    public static class ArtMicInfo implements BaseEntity {
        public boolean enable; //是否可用
        public String tips = ""; //提示文案
    }
}
