package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A party-room chat notice saying that a user became a VIP of the party room (socket 304734 / 304735).
 */
public class PartyRoomBecomeVipEntity extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String msg = "";
    }

    @Override
    public String toString() {
        return "PartyRoomBecomeVipEntity{content=" + (content == null ? null : content.msg) + "}";
    }
}
