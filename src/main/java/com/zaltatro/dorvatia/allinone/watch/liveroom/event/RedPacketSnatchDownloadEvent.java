package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Download state of the red packet snatch resources of a room user.
 */
public class RedPacketSnatchDownloadEvent implements BaseMarker {
    public String roomUserId;
    public int eventType;
    public int state;
    public boolean downloaded;
}
