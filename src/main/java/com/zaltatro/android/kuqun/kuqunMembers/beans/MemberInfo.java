/*
 * Carries one member's profile and room data as public fields, on top of the type, status and name
 * inherited from MemberBase. Callers read and write most fields directly, and only errcode and
 * errorMsg also have setters here. Success is judged from the inherited status alone, so isSuccess
 * and isValid give the same answer for every object.
 */
package com.zaltatro.android.kuqun.kuqunMembers.beans;

import com.zaltatro.android.kuqun.kuqunchat.d.UserDiscountInfo;
import com.zaltatro.android.kuqun.richlevel.YSNobleLevel;
import com.zaltatro.android.kuqun.richlevel.YSRichStarLevel;

import java.util.ArrayList;

public class MemberInfo extends MemberBase
{
    /**
     * Used by both the titles and members lists; each entry holds an id, a name, a userId and an
     * image string.
     */
    public static class Title
    { 

        public long id;
        public String name;
        public long userId;
        public String img;

        public Title()
        {
        }
    }


    public long userId;
    public String avatar;
    public boolean vip; 
    public String signature;
    public int rank;
    public int contribution; 
    public int fanCount;
    @Deprecated
    public int legacyScore;
    public int age;
    public int gender; 
    public String city;
    public String name2;
    public int kind; 
    public int flag;
    public int activeLevel;
    public int hits;
    /**
     * Stays null until assigned, because the constructor creates neither list.
     */
    public ArrayList<Title> titles;
    public int type2;
    public String tag;
    public int score;
    public int exp;
    public String backgroundUrl;
    public String photos[];
    public UserDiscountInfo honorInfo;
    public YSRichStarLevel starLevel;
    public YSNobleLevel nobleLevel;
    public String remark;
    public int coins;
    public long roomId;
    public String desc;
    public int position;
    public int sortOrder;
    public int duration;
    public boolean online;
    public long timestamp;
    public int ordinal;
    public int count;
    public int lastIndex;
    // Filled by GroupUserInfoProtocol from the group user info response.
    public int errcode;
    public String errorMsg;
    public String nickName;
    public long coinsGain;
    public long singCoinGain;
    public String img;
    public String birthday;
    public String location;
    public int constellation;
    public String richMessage;
    public int wealthLevel;
    public String headwear;
    public String[] richRankDiff;
    public boolean followed;
    public int membersCount;
    public int vipType;
    public int packageType;
    /**
     * Reuses the Title type, so each entry here carries only an id, a name, a userId and an img.
     */
    public ArrayList<Title> members;
    public int pkWinCount;
    public int pkLoseOrDrawCount;
    public int anchorPkLevel;
    public int anchorPkStep;
    public int anchorPkStar;
    public int winStreak;
    public int richMedal;
    public int richNeeds;
    public int richRatio;
    public int richFull;
    public String activityMedalImg;
    public String voiceLabel;
    public int chargeUser;
    public boolean hosting;
    public int giftWallLightedNum;
    public int giftWallTotal;

    public MemberInfo()
    {
        // Starts at -1 instead of Java's default 0, so an object never given an index differs from
        // one whose last index is 0.
        lastIndex = -1;
    }

    public void setErrcode(int errcode)
    {
        this.errcode = errcode;
    }

    public void setErrorMsg(String errorMsg)
    {
        this.errorMsg = errorMsg;
    }

    /**
     * The request answered with a non-zero status, which the server uses for success.
     */
    public boolean isSuccess()
    {
        return getStatus() != 0;
    }

    /**
     * Delegates to isSuccess, so validity depends on the status field alone and no profile field
     * is checked.
     */
    public boolean isValid()
    {
        return isSuccess();
    }
}
