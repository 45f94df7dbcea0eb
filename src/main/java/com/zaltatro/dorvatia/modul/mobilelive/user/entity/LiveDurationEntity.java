/*
 * One live session's span as plain data: begin and end time, starting device and duration.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class LiveDurationEntity implements BaseEntity {
    public long beginTime;
    public long endTime;
    public String dev;
    public int duration;
}
