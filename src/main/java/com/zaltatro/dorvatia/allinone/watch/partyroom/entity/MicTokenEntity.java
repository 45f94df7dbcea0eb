package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Token for joining a party room's voice channel; expireTime is in milliseconds.
 */
public class MicTokenEntity implements BaseEntity {
    public long channelId;
    public String accessKey = "";
    public long expireTime;
}
