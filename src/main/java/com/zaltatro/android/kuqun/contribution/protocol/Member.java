/*
 * Entity for one ranked member. Gson fills it from the members array, or the protocol sets it
 * field by field for the caller's own entry. nums and coins go through LongTypeAdapter, several
 * fields map to server names, and the image setter and lazy level getters shape values on the way
 * in and out.
 */
package com.zaltatro.android.kuqun.contribution.protocol;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.android.kuqun.richlevel.YSNobleLevel;
import com.zaltatro.android.kuqun.richlevel.YSRichStarLevel;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class Member implements BaseEntity {
    private long member_id;
    /**
     * nums and coins start at -1, so a member missing both is dropped by parseMembers, which keeps
     * only entries where one of them is above 0.
     */
    @JsonAdapter(LongTypeAdapter.class)
    private long nums = -1;
    @JsonAdapter(LongTypeAdapter.class)
    private long coins = -1;
    private String name;
    private String img;
    private int promotion;
    private int changes;
    /**
     * Set only on the caller's own entry, which the protocol builds.
     */
    private boolean isMine;
    /**
     * Stays -1 unless addMember copies a list index onto the own entry.
     */
    private int rank = -1;
    private int rich_medal;
    @SerializedName("wealth_level")
    private int wealthLevel;
    @SerializedName(value = "location")
    private String location;
    @SerializedName(value = "activity_medal_img")
    private String medalImg;
    @SerializedName("rich_info")
    private YSRichStarLevel richLevelBean;

    //贵族
    @SerializedName("noble")
    public YSNobleLevel nobleLevelBean;

    public long getMember_id() {
        return member_id;
    }

    public void setMember_id(long member_id) {
        this.member_id = member_id;
    }

    public long getNums() {
        return nums;
    }

    public void setNums(long nums) {
        this.nums = nums;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    /**
     * Stores the 200x200 form of the url from ImageUrls; Gson bypasses this setter, so parsed urls
     * are converted only when set again.
     */
    public void setImg(String img) {
        this.img = ImageUrls.to200x200Url(img);
    }

    public int getPromotion() {
        return promotion;
    }

    public void setPromotion(int promotion) {
        this.promotion = promotion;
    }

    public int getChanges() {
        return changes;
    }

    public void setChanges(int changes) {
        this.changes = changes;
    }

    public long getCoins() {
        return coins;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }


    /**
     * Never returns null: an absent noble object is replaced by an empty one, which is then kept.
     */
    public YSNobleLevel getNobleLevelBean() {
        if (nobleLevelBean == null) {
            nobleLevelBean = new YSNobleLevel();
        }
        return nobleLevelBean;
    }

    public void setNobleLevelBean(YSNobleLevel nobleLevelBean) {
        this.nobleLevelBean = nobleLevelBean;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRich_medal() {
        return rich_medal;
    }

    public void setRich_medal(int rich_medal) {
        this.rich_medal = rich_medal;
    }


    public int getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMedalImg(String medalImg) {
        this.medalImg = medalImg;
    }

    public String getMedalImg() {
        return medalImg;
    }

    /**
     * Same lazy empty default as the noble level, so callers need no null check.
     */
    public YSRichStarLevel getRichLevelBean() {
        if (richLevelBean == null) {
            richLevelBean = new YSRichStarLevel();
        }
        return richLevelBean;
    }

    public void setRichLevelBean(YSRichStarLevel richLevelBean) {
        this.richLevelBean = richLevelBean;
    }
}
