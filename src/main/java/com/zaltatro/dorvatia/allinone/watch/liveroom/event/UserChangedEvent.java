/*
 * Carries the new user's id in a public mutable field, which can also be read through getUserId.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The signed-in user changed.
 */
public class UserChangedEvent implements BaseMarker {
    public long userId;

    public UserChangedEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
