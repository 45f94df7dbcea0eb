package com.zaltatro.dorvatia.modul.mainframe.event;

public class FollowCountEvent {
    private int value;

    public int getValue() {
        return value;
    }
}
