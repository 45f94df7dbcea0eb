/*
 * Defines the profile view that UserInfoWrapper implements: ids, names, avatar, levels, vip and
 * star-vip data, room ids, counts, tags, birthday and social info. Its only mutators are
 * setIsFollow and setFansCount. getExtInfo and getLoginUserInfo expose the underlying parts
 * through the narrow UserExtInfo and UserIdentity types. UserInfoWrapper returns 0, "" or null
 * when data is absent, so callers must handle null for object-typed results.
 */
package com.zaltatro.dorvatia.allinone.common.user.entity;

import com.zaltatro.dorvatia.pro.imp.StarInfo;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.StarTag;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;

import java.util.List;

public interface UserProfile {

    long getUserId();

    /**
     * The room id is an int, while getShortRoomId returns a long.
     */
    int getRoomId();

    long getShortRoomId();

    long getKugouId();

    String getNickName();

    String getUserLogo();

    String getBrandName();

    int getRichLevel();

    RichInfo getRichInfo();

    boolean isShowSvMasterTag();

    BossGroupEntity getBossGroup();

    boolean isFollow();

    void setIsFollow(boolean isFollow);

    int getStatus();

    boolean isAnchor();

    String getIpLocation();

    String getCerTxt();

    List<StarTag> getTags();

    SingerInfoEntity getSingerInfo();

    int getHeight();

    GuestUserInfo.YSRoom getYSRoomInfo();

    GuestUserInfo.PartyRoom getPartyRoomInfo();

    StarInfo getStarInfo();

    int getStarLevel();

    String getConstellation();

    int getFollowCount();

    int getFansCount();

    void setFansCount(int fansCount);

    int getSex();

    String getLocation();

    UserSocialInfo getSocialInfo();

    int getVip();

    boolean isOcStar();

    int getStarvipType();

    int getStarvipLevel();

    String getKingName();

    StarSingRankInfo getStarSingRankInfo();

    int getRegisterFrom();

    /**
     * In UserInfoWrapper this is null until setExtUserInfo has been called with a value.
     */
    UserExtInfo getExtInfo();

    /**
     * In UserInfoWrapper this returns the wrapped LoginUserInfo, or null when none is set.
     */
    UserIdentity getLoginUserInfo();

    String getBirthdayStr();

    int getBorthType();
}
