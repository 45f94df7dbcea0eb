package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The programme the room runs, as its share card shows it; programId 0 when there is none.
 */
public class LiveRoomProgramEntity implements BaseEntity {
    public long programId;
    public String shareTitle = "";
    public String shareBgColor = "";
    public String ticketHeadImg = "";
    public long programStartTime;
    public long programEndTime;
}
