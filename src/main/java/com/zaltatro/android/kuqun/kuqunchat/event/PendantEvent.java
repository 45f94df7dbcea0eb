package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when a room pendant is to be shown (with its number and message info from the socket) or
 * removed.
 */
public class PendantEvent {
    public final boolean show;
    public final int pendantNo;
    public final String msgInfo;

    public PendantEvent(boolean show) {
        this(show, 0, null);
    }

    public PendantEvent(boolean show, int pendantNo, String msgInfo) {
        this.show = show;
        this.pendantNo = pendantNo;
        this.msgInfo = msgInfo;
    }
}
