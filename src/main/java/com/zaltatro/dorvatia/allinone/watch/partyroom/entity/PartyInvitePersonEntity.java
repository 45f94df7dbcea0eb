package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user who can be invited to the party room; shareStatus 1 once the invite was sent.
 */
public class PartyInvitePersonEntity implements BaseEntity {
    private long kugouId;
    private int shareStatus;
    private String nickName = "";
    private String userLogo = "";

    public long getKugouId() {
        return kugouId;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserLogo() {
        return userLogo;
    }
}
