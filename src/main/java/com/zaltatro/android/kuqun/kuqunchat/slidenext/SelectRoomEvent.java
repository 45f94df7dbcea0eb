package com.zaltatro.android.kuqun.kuqunchat.slidenext;

/**
 * Posted when sliding reached a room that the list it came from should select on return.
 */
public class SelectRoomEvent {
    public final int groupId;

    public SelectRoomEvent(int groupId) {
        this.groupId = groupId;
    }
}
