package com.zaltatro.dorvatia.allinone.watch.talentHeadline.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The state of a star in the current talent headline round. Round times are in seconds.
 * selectState says where the star stands in the round (1 and 3 are the states the room reacts
 * to; the room also sets 3 and 6 itself as the round goes on). selectNum is how many times the
 * star was selected; preText and resultText make up the result line shown on the star's tag.
 */
public class TalentHeadlineStatus implements BaseEntity {
    public long kugouId;
    public String nickName;
    public String userLogo;
    public String roundId;
    public long roundBegin;
    public long roundEnd;
    public long roundExpire;
    public int selectState;
    public int selectNum;
    /** The star's current rank in the round (shown in the like guide notice). */
    public int place;
    public int performType;
    public String subTitle;
    private String preText;
    private String resultText;

    public String getPreText() {
        return preText == null ? "" : preText;
    }

    public String getResultText() {
        return resultText == null ? "" : resultText;
    }
}
