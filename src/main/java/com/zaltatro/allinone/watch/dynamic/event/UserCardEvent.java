package com.zaltatro.allinone.watch.dynamic.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the room to open the user card of the given user.
 */
public class UserCardEvent implements BaseMarker {
    public final long kugouId;
    public final long userId;
    public final String nickName;

    public UserCardEvent(long kugouId, long userId, String nickName) {
        this.kugouId = kugouId;
        this.userId = userId;
        this.nickName = nickName;
    }
}
