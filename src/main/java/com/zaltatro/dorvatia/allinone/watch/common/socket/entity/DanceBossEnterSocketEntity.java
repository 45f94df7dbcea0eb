package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The user who placed a dance reward entered the room (cmd 304005).
 */
public class DanceBossEnterSocketEntity implements BaseEntity {
    public long rewardId;
    public long userKugouId;
}
