package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The program a room promotes for its first song: its id (null when none) and title.
 */
public class GetPromoteEntity implements BaseEntity {
    public String programId;
    public String programTitle;
}
