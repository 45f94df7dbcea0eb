/*
 * Event pairing a room id with a status code. toString renders both; for example, roomId 5 and
 * status 1 give MainLiveRoomStatusEvent{roomId=5, status=1}.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class MainLiveRoomStatusEvent implements BaseMarker {
    public int roomId;
    public int status;

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MainLiveRoomStatusEvent{roomId=");
        sb.append(this.roomId);
        sb.append(", status=");
        sb.append(this.status);
        sb.append("}");
        return sb.toString();
    }
}
