package com.zaltatro.dorvatia.allinone.common.user.entity;

import com.zaltatro.dorvatia.pro.imp.StarInfo;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * getUserId() fulfils UserIdentity, which lets UserInfoWrapper.getLoginUserInfo() return this
 * object under that narrower type.
 */
public class LoginUserInfo extends BaseKuWoUserInfo implements BaseEntity, UserIdentity {
    private int followCount;
    private int fansCount;
    private long userId;
    private long kugouId;
    /**
     * String fields start as empty strings, so their getters return non-null values until a setter
     * stores null; bwh has no initializer and starts as null.
     */
    private String userName = "";
    private String nickName = "";
    private String userLogo = "";
    private String userLogoM = "";
    private int sex;
    private String location = "";
    private int richLevel;
    private RichInfo richInfo;
    private int starLevel;
    private StarInfo starInfo;
    private String constellation = "";
    private int messageCount;
    /**
     * The shown code sets this only in defaultUser() and has no setter for it, so an instance made
     * with the constructor reports isDefault() as false.
     */
    private boolean mDefault;
    private int height;
    private int weight;
    private String bwh;

    @Override
    public long getUserId() {
        return userId;
    }

    public void setKugouId(long kugouId) {
        this.kugouId = kugouId;
    }

    public long getKugouId() {
        return kugouId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getUserLogoM() {
        return userLogoM;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRichInfo(RichInfo richInfo) {
        this.richInfo = richInfo;
    }

    public String getConstellation() {
        return constellation;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public RichInfo getRichInfo() {
        return richInfo;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public StarInfo getStarInfo() {
        return starInfo;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public boolean isDefault() {
        return mDefault;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getBwh() {
        return bwh;
    }

    public void setBwh(String bwh) {
        this.bwh = bwh;
    }

    /**
     * Reads the ids from GlobalUser at the moment of the call, so the result is a snapshot that
     * does not follow later changes there. kuwoId is a field inherited from BaseKuWoUserInfo.
     */
    public static LoginUserInfo defaultUser() {
        LoginUserInfo userInfo = new LoginUserInfo();
        userInfo.mDefault = true;
        userInfo.userId = com.zaltatro.dorvatia.allinone.common.global.GlobalUser.getUserId();
        userInfo.kugouId = com.zaltatro.dorvatia.allinone.common.global.GlobalUser.getKugouId();
        userInfo.kuwoId = com.zaltatro.dorvatia.allinone.common.global.GlobalUser.getKuwoId();
        // Both names become the decimal text of the kugou id. For example, kugouId 12345 gives
        // userName and nickName "12345", so a default user shows its id as its name.
        userInfo.userName = userInfo.nickName = String.valueOf(userInfo.kugouId);
        return userInfo;
    }

    public void setFansCount(int value) {
        this.fansCount = value;
    }

}
