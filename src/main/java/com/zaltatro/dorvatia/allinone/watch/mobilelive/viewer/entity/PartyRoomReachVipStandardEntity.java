package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A party-room chat notice saying that a user reached the VIP standard of the party room (socket 304733).
 */
public class PartyRoomReachVipStandardEntity extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String msg = "";
    }

    @Override
    public String toString() {
        return "PartyRoomReachVipStandardEntity{content=" + (content == null ? null : content.msg) + "}";
    }
}
