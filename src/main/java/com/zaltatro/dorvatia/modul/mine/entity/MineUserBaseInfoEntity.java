/*
 * Carries the avatar, nickname, ids and two counts for the mine page header as plain get/set
 * pairs; no setter checks its input, so null, negative or duplicate values are stored as given.
 */
package com.zaltatro.dorvatia.modul.mine.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Basic user info shown in the header of the mine page. Counts below 0 mean "not shown"; a null
 * kugou id means none is known.
 */
public class MineUserBaseInfoEntity implements BaseEntity {

    private String mUserLogoUrl;
    private String mUserNickname;
    /**
     * Boxed, so it is null until set; unboxing a null getMKugouId() into a long would throw.
     */
    private Long mKugouId;
    private Long mUserId;
    /**
     * Primitive, so a count that is never set reads as 0 rather than a value below 0.
     */
    private int mFansNum;
    private int mFollowNum;

    public String getMUserLogoUrl() {
        return mUserLogoUrl;
    }

    public void setMUserLogoUrl(String userLogoUrl) {
        this.mUserLogoUrl = userLogoUrl;
    }

    public String getMUserNickname() {
        return mUserNickname;
    }

    public void setMUserNickname(String userNickname) {
        this.mUserNickname = userNickname;
    }

    public Long getMKugouId() {
        return mKugouId;
    }

    public void setMKugouId(Long kugouId) {
        this.mKugouId = kugouId;
    }

    public Long getMUserId() {
        return mUserId;
    }

    public void setMUserId(Long userId) {
        this.mUserId = userId;
    }

    public int getMFansNum() {
        return mFansNum;
    }

    public void setMFansNum(int fansNum) {
        this.mFansNum = fansNum;
    }

    public int getMFollowNum() {
        return mFollowNum;
    }

    public void setMFollowNum(int followNum) {
        this.mFollowNum = followNum;
    }
}
