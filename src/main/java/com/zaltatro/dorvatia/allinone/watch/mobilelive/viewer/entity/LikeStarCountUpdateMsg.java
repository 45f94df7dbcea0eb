package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Socket message 301011: the like count of a star changed; content names the star (starKid) and
 * carries the new count.
 */
public class LikeStarCountUpdateMsg extends MobileSocketEntity {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content implements BaseEntity {
        private long starKid;
        private long count;

        public long getStarKid() {
            return starKid;
        }

        public long getCount() {
            return count;
        }
    }
}
