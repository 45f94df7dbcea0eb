package com.zaltatro.dorvatia.modul.singtogether;

import com.zaltatro.dorvatia.allinone.adapter.liveroomjoin.LiveRoomState;

/**
 * The state of the sing-together room the user is in, as its joiner sets it: idle, joining,
 * joined (on the channel) or paused.
 */
public class SingTogetherRoomState implements LiveRoomState {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_JOINING = 1;
    public static final int STATUS_JOINED = 2;
    public static final int STATUS_PAUSED = 3;

    private static final SingTogetherRoomState INSTANCE = new SingTogetherRoomState();

    private volatile int status = STATUS_IDLE;

    public static SingTogetherRoomState getInstance() {
        return INSTANCE;
    }

    void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public boolean isConnected() {
        return status == STATUS_JOINED || status == STATUS_PAUSED;
    }

    @Override
    public boolean isLive() {
        return status == STATUS_JOINED;
    }

    @Override
    public void reset() {
        status = STATUS_IDLE;
    }
}
