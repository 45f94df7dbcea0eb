package com.zaltatro.android.kuqun.kuqunchat.managelive;

import de.greenrobot.event.EventBus;

public class KuqunDataEvent {
    private int action;
    private long userId;
    private int status;
    private int seat;
    private long operatorId;

    /**
     * Seat events leave userId at 0, so subscribers should tell the two kinds apart by action rather
     * than by checking for a zero userId. status is the event's value and operatorId the user who
     * made the change.
     */
    static void postSeatEvent(int action, int status, int seat, long operatorId) {
        KuqunDataEvent event = new KuqunDataEvent();
        event.action = action;
        event.status = status;
        event.seat = seat;
        event.operatorId = operatorId;

        EventBus.getDefault().post(event);
    }

    /**
     * User events leave seat at 0, so a seat of 0 here does not mean seat zero.
     */
    static void postUserEvent(int action, long userId, int status, long operatorId) {
        KuqunDataEvent event = new KuqunDataEvent();
        event.action = action;
        event.userId = userId;
        event.status = status;
        event.operatorId = operatorId;

        EventBus.getDefault().post(event);
    }

    public int getAction() {
        return action;
    }

    public long getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }

    public int getSeat() {
        return seat;
    }

    public long getOperatorId() {
        return operatorId;
    }
}
