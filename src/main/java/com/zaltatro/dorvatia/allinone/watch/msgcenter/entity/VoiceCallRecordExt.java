package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Extension of a voice call record (type 18): what the calling and the called user see.
 */
public class VoiceCallRecordExt extends MsgFollowInfo implements BaseEntity {
    public UserInfo fromUserInfo;
    public UserInfo toUserInfo;

    /** One side of the call: the user, the record's text for that user and the user's picture. */
    public static class UserInfo implements BaseEntity {
        public long kugouId;
        public String content = "";
        public String logo = "";
    }
}
