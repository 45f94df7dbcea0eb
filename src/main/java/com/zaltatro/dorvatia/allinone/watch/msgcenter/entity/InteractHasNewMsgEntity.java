package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Answer of the interactive-message poll: how many new interactive messages there are, the
 * newest one's text and time, and the seconds until the next poll (0 stops polling).
 */
public class InteractHasNewMsgEntity implements BaseEntity {
    public int totalCount;
    public long addTime;
    public String content = "";
    public int interval;
}
