package com.zaltatro.android.kuqun.kuqunchat.managelive;

import de.greenrobot.event.EventBus;

public class KuqunDataEvent {
    private int type;
    private long userId;
    private int code;
    private int seat;
    private long timestamp;

    /**
     * Seat events leave userId at 0, so subscribers should tell the two kinds apart by type rather
     * than by checking for a zero userId.
     */
    static void postSeatEvent(int type, int code, int seat, long timestamp) {
        KuqunDataEvent event = new KuqunDataEvent();
        event.type = type;
        event.code = code;
        event.seat = seat;
        event.timestamp = timestamp;

        EventBus.getDefault().post(event);
    }

    /**
     * User events leave seat at 0, so a seat of 0 here does not mean seat zero.
     */
    static void postUserEvent(int type, long userId, int code, long timestamp) {
        KuqunDataEvent event = new KuqunDataEvent();
        event.type = type;
        event.userId = userId;
        event.code = code;
        event.timestamp = timestamp;

        EventBus.getDefault().post(event);
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public int getCode() {
        return code;
    }

    public int getSeat() {
        return seat;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
