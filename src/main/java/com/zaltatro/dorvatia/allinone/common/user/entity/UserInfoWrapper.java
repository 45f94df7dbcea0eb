/*
 * Joins a LoginUserInfo and an optional ExtUserInfo behind the UserProfile interface. Each
 * delegating getter null-checks the part it reads and falls back to 0, "" or null, so callers can
 * read a half-loaded profile; setters do nothing when their part is missing. Ids, names, logo,
 * levels, sex, location, height and counts come from loginInfo. Vip, room, star-vip, status,
 * birthday, boss group, king name and social data come from extInfo, which only setExtUserInfo
 * assigns. Several UserProfile members return fixed values, and createDefault() wraps
 * LoginUserInfo.defaultUser().
 */
package com.zaltatro.dorvatia.allinone.common.user.entity;

import com.zaltatro.dorvatia.pro.imp.StarInfo;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.module.liveroom.StarTag;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;

import java.util.List;

public class UserInfoWrapper implements UserProfile {
    private LoginUserInfo loginInfo;
    private ExtUserInfo extInfo;
    /**
     * Only createDefault() sets this. A wrapper built with the constructor keeps false even if it
     * holds a LoginUserInfo made by defaultUser().
     */
    private boolean defaultUser;

    /**
     * extInfo starts null, so every getter backed by extInfo returns its fallback until
     * setExtUserInfo is called. A null loginInfo is accepted here as well, and isEmpty() then
     * reports true.
     */
    public UserInfoWrapper(LoginUserInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public LoginUserInfo getLoginInfo() {
        return loginInfo;
    }

    /**
     * Returns the same field as getExtInfo() and getSignInfo(); only the declared return type
     * differs.
     */
    public ExtUserInfo getExtUserInfo() {
        return extInfo;
    }

    @Override
    public UserExtInfo getExtInfo() {
        return getExtUserInfo();
    }

    @Override
    public UserIdentity getLoginUserInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginUserInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    /** Another name of setLoginInfo. */
    public void setLoginUserInfo(LoginUserInfo loginInfo) {
        setLoginInfo(loginInfo);
    }

    /** The sign (contract) state lives in the ext info; null before it arrives. */
    public ExtUserInfo getSignInfo() {
        return extInfo;
    }

    /** No login info yet. */
    public boolean isEmpty() {
        return loginInfo == null;
    }

    /** Login info of a real user: a kugou id is set. */
    public boolean isValid() {
        // A wrapper from createDefault() passes this check only if GlobalUser's kugou id was
        // positive when the wrapper was created.
        return loginInfo != null && loginInfo.getKugouId() > 0;
    }

    public void setExtUserInfo(ExtUserInfo extInfo) {
        this.extInfo = extInfo;
    }

    @Override
    public long getUserId() {
        return loginInfo != null ? loginInfo.getUserId() : 0;
    }

    @Override
    public long getKugouId() {
        return loginInfo != null ? loginInfo.getKugouId() : 0;
    }

    @Override
    public String getNickName() {
        return loginInfo != null ? loginInfo.getNickName() : "";
    }

    public String getUserName() {
        return loginInfo != null ? loginInfo.getUserName() : "";
    }

    @Override
    public String getUserLogo() {
        return loginInfo != null ? loginInfo.getUserLogo() : "";
    }

    public void setUserLogo(String url) {
        // A null or empty url is ignored, so the stored logo is kept. setNickName and setLocation,
        // by contrast, pass any value through, including null.
        if (loginInfo != null && !TextUtils.isEmpty(url)) {
            loginInfo.setUserLogo(url);
        }
    }

    public String getUserLogoM() {
        return loginInfo != null ? loginInfo.getUserLogoM() : "";
    }

    @Override
    public int getRichLevel() {
        return loginInfo != null ? loginInfo.getRichLevel() : 0;
    }

    @Override
    public RichInfo getRichInfo() {
        return loginInfo != null ? loginInfo.getRichInfo() : null;
    }

    public void setRichInfo(RichInfo richInfo) {
        // A null richInfo is ignored, and the previous value stays in loginInfo.
        if (richInfo != null && loginInfo != null) {
            loginInfo.setRichInfo(richInfo);
        }
    }

    public boolean isVip() {
        // Any positive value counts: getVip() of 2 gives true. Without extInfo, getVip() is 0, so
        // the result is false.
        return getVip() > 0;
    }

    @Override
    public int getVip() {
        return extInfo != null ? extInfo.getVip() : 0;
    }

    public void setIsLook(int lookStatus) {
        if(extInfo != null) {
            extInfo.setIsLook(lookStatus);
        }
    }

    @Override
    public int getRoomId() {
        return extInfo != null ? (int)extInfo.getRoomId() : 0;
    }

    @Override
    public long getShortRoomId() {
        return extInfo != null ? (int)extInfo.getShortRoomId() : 0;
    }

    public int getStarCard() {
        return extInfo != null ? extInfo.getStarCard() : 0;
    }

    @Override
    public int getHeight() {
        return loginInfo != null ? loginInfo.getHeight() : 0;
    }

    @Override
    public void setFansCount(int fansCount) {
        if(loginInfo != null) {
            loginInfo.setFansCount(fansCount);
        }
    }

    @Override
    public int getSex() {
        return loginInfo != null ? loginInfo.getSex() : 0;
    }

    public void setSex(int sex) {
        if(loginInfo != null) {
            loginInfo.setSex(sex);
        }
    }

    @Override
    public String getLocation() {
        return loginInfo != null ? loginInfo.getLocation() : "";
    }

    public void setLocation(String location) {
        if(loginInfo != null) {
            loginInfo.setLocation(location);
        }
    }

    public void setNickName(String name){
        if(loginInfo != null){
            loginInfo.setNickName(name);
        }
    }

    public void setHeight(int height) {
        if(loginInfo != null) {
            loginInfo.setHeight(height);
        }
    }

    @Override
    public int getStarLevel() {
        return loginInfo != null ? loginInfo.getStarLevel() : 0;
    }

    @Override
    public int getStatus() {
        return extInfo != null ? extInfo.getStatus() : 0;
    }

    @Override
    public StarInfo getStarInfo() {
        return loginInfo != null ? loginInfo.getStarInfo() : null;
    }

    @Override
    public String getConstellation() {
        return loginInfo != null ? loginInfo.getConstellation() : "";
    }

    @Override
    public int getFansCount() {
        return loginInfo != null ? loginInfo.getFansCount() : 0;
    }

    @Override
    public int getFollowCount() {
        return loginInfo != null ? loginInfo.getFollowCount() : 0;
    }

    @Override
    public boolean isShowSvMasterTag() {
        return false;
    }

    @Override
    public boolean isFollow() {
        return false;
    }

    /**
     * Has no effect; isFollow() returns false whatever is passed here.
     */
    @Override
    public void setIsFollow(boolean isFollow) {
    }

    @Override
    public int getStarvipLevel() {
        return extInfo != null ? extInfo.getStarvipLevel() : 0;
    }

    @Override
    public int getStarvipType() {
        return extInfo != null ? extInfo.getStarvipType() : 0;
    }

    public boolean isDefaultUser() {
        return defaultUser;
    }

    /**
     * Sets the wrapper's own defaultUser flag. The wrapped LoginUserInfo also reports isDefault()
     * as true, and extInfo is left null.
     */
    public static UserInfoWrapper createDefault() {
        LoginUserInfo userInfo = LoginUserInfo.defaultUser();
        UserInfoWrapper wrapper = new UserInfoWrapper(userInfo);
        wrapper.defaultUser = true;
        return wrapper;
    }

    @Override
    public int getBorthType() {
        return extInfo != null ? extInfo.getBorthType() : 0;
    }

    @Override
    public String getBirthdayStr() {
        // Falls back to null rather than "", unlike getKingName() and the other string getters.
        return extInfo != null ? extInfo.getBirthdayStr() : null;
    }

    @Override
    public String getBrandName() {
        return "";
    }

    @Override
    public String getCerTxt() {
        return "";
    }

    @Override
    public BossGroupEntity getBossGroup() {
        return extInfo != null ? extInfo.getBossGroup() : null;
    }

    @Override
    public String getKingName() {
        return extInfo != null ? extInfo.getKingName() : "";
    }

    @Override
    public GuestUserInfo.PartyRoom getPartyRoomInfo() {
        return null;
    }

    @Override
    public String getIpLocation() {
        return "";
    }

    @Override
    public int getRegisterFrom() {
        return 0;
    }

    @Override
    public StarSingRankInfo getStarSingRankInfo() {
        return null;
    }

    @Override
    public GuestUserInfo.YSRoom getYSRoomInfo() {
        // Builds a new empty YSRoom on each call instead of returning null, so callers always get
        // an object, but changes made to it are not kept.
        return new GuestUserInfo.YSRoom();
    }

    @Override
    public List<StarTag> getTags() {
        return null;
    }

    @Override
    public SingerInfoEntity getSingerInfo() {
        return null;
    }

    @Override
    public boolean isOcStar() {
        return false;
    }

    @Override
    public boolean isAnchor() {
        return false;
    }

    @Override
    public UserSocialInfo getSocialInfo() {
        return extInfo != null ? extInfo.getUserSocialInfo() : null;
    }

    /**
     * Both values must be 1. For example, isSign 1 with signType 2 gives false, and a wrapper
     * without extInfo gives false.
     */
    public boolean isSign() {
        return extInfo != null && extInfo.getIsSign() == 1 && extInfo.getSignType() == 1;
    }
}
