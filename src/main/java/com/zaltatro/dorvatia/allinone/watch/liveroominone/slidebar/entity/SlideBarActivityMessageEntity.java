package com.zaltatro.dorvatia.allinone.watch.liveroominone.slidebar.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * An activity message of the slide bar's message center: which activity (activityId, its name),
 * when the server pushed it and when it expires, and, for a copy kept in the local cache, when it
 * was cached. Times are in seconds. Two messages are the same message when their activity ids
 * match.
 */
public class SlideBarActivityMessageEntity implements BaseEntity {
    public long activityId;
    public String activityName;
    public long pushTime;
    public long expireTime;
    public long cacheTime;

    /** The expiry time has passed; a message without one never expires. */
    public boolean isExpired() {
        return expireTime > 0 && expireTime * 1000L < System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SlideBarActivityMessageEntity)) {
            return false;
        }
        return activityId == ((SlideBarActivityMessageEntity) o).activityId;
    }

    @Override
    public int hashCode() {
        return (int) (activityId ^ (activityId >>> 32));
    }
}
