package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Every field is public and mutable.
 */
public class RoomUpdateEvent implements BaseMarker {
    public String title;
    public int type;
    public String cover;
    public String link;
    public String desc;
    public long startTime;
    public long endTime;

    /**
     * Values are stored as given. Nothing checks that startTime is not after endTime, or that the
     * strings are non-null.
     */
    public RoomUpdateEvent(String title, int type, String cover, String link, String desc, long startTime, long endTime) {
        this.title = title;
        this.type = type;
        this.cover = cover;
        this.link = link;
        this.desc = desc;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
