package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A star follower (fan) of the given level entered the room.
 */
public class MobileStarFollowerMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public long userId;
        public String senderName = "";
        public int richLevel;
        public int level;
    }
}
