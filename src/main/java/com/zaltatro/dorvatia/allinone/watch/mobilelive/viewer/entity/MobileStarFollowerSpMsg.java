package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A special star follower entered the room: the kind and the days followed.
 */
public class MobileStarFollowerSpMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public long userId;
        public String senderName = "";
        public int richLevel;
        public int spType;
        public int day;
    }
}
