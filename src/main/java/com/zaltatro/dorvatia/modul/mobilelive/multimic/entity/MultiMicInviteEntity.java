package com.zaltatro.dorvatia.modul.mobilelive.multimic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A page of the users a star may invite to the mic: total count and the users of the page.
 */
public class MultiMicInviteEntity implements BaseEntity {

    public int total;
    public List<InviteEntity> starList;

    /**
     * One user that may be invited. invite is non-zero once invited; inviteRemainTime counts down
     * the seconds the invitation stays open.
     */
    public static class InviteEntity implements BaseEntity {
        public long kugouId;
        public String nickName;
        public String userLogo;
        public int richLevel;
        public int userType;
        public int invite;
        public int inviteRemainTime;
        public int intimacy;
    }
}
