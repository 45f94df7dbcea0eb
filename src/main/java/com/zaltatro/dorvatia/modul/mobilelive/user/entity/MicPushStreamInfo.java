/*
 * Plain data of a mic push stream: star and mix stream names, forward address, sid and channel id.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class MicPushStreamInfo implements BaseEntity {
    public String extraData;
    public String forwardAddr;
    public String starStreamName;
    public String mixStreamName;
    public String sid;
    public long channelId;
}
