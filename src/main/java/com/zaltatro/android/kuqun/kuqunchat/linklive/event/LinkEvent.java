package com.zaltatro.android.kuqun.kuqunchat.linklive.event;

public class LinkEvent {

    public int seatIndex;

    public LinkEvent(int index) {
        seatIndex = index;
    }
}
