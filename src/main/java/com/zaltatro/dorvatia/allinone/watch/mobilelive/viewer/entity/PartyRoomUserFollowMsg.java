package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A party-room chat line saying that a user followed someone (socket 304718).
 */
public class PartyRoomUserFollowMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String followContent = "";
    }

    @Override
    public String toString() {
        return "PartyRoomUserFollowMsg{content=" + (content == null ? null : content.followContent) + "}";
    }
}
