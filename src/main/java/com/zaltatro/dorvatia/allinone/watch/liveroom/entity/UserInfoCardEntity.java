/*
 * Mutable holder reused for one user card after another: fields are public and filled in place,
 * accessors cover only a few of them, and clear() returns each field to its declared value.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.user.entity.BossGroupEntity;

/**
 * The user shown on a room's user card: filled first from the clicked viewer, then from the
 * user info (or star card) request. clear() empties it for the next user.
 */
public class UserInfoCardEntity implements BaseEntity {
    public long userId;
    public long kugouId;
    public int roomId;
    public String nickName = "";
    public String logoUrl = "";
    public int richLevel;
    public int starLevel;
    public int sex;
    public String location = "";
    public String showLocation = "";
    public int starvipLevel;
    public int starvipType;
    public int mysticStatus;
    public String kingName = "";
    public int borthType;
    public String birthdayStr = "";
    public int fansCount;
    public int virtualAccount;
    public int registerFrom;
    public int isSign;
    /** 1 while the current user follows this user. */
    public int follow;
    public boolean admin;
    public String authTag = "";
    public int isWeiboBigV;
    public String weiboNickName = "";
    public int picCount;
    public int videoCount;
    /**
     * Private, unlike the other fields, so it is reached only through getBossGroup and
     * setBossGroup; clear() sets it to null.
     */
    private BossGroupEntity bossGroup;

    public long getKugouId() {
        return kugouId;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public int getBorthType() {
        return borthType;
    }

    /**
     * Only the value 1 counts; 0, 2 or any other value gives false.
     */
    public boolean isVirtualAccount() {
        return virtualAccount == 1;
    }

    public BossGroupEntity getBossGroup() {
        return bossGroup;
    }

    public void setBossGroup(BossGroupEntity bossGroup) {
        this.bossGroup = bossGroup;
    }

    /**
     * Resets each field to its declared default, so a field added to the class also needs a line
     * here, or the previous user's value would show on the next card.
     */
    public void clear() {
        userId = 0;
        kugouId = 0;
        roomId = 0;
        nickName = "";
        logoUrl = "";
        richLevel = 0;
        starLevel = 0;
        sex = 0;
        location = "";
        showLocation = "";
        starvipLevel = 0;
        starvipType = 0;
        mysticStatus = 0;
        kingName = "";
        borthType = 0;
        birthdayStr = "";
        fansCount = 0;
        virtualAccount = 0;
        registerFrom = 0;
        isSign = 0;
        follow = 0;
        admin = false;
        authTag = "";
        isWeiboBigV = 0;
        weiboNickName = "";
        picCount = 0;
        videoCount = 0;
        bossGroup = null;
    }
}
