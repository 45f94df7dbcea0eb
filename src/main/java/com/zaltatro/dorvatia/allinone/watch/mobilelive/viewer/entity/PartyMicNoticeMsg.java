package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A mic notice of a party room (socket 304747, or built locally): the tip shown in the chat and,
 * for mic requests and invitations, the type of the notice and the users it concerns.
 */
public class PartyMicNoticeMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String tips = "";
        public int type;
        public List<Long> kugouIdList;
    }
}
