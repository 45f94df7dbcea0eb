/*
 * EventBus message carrying an action type and its time; postAction builds one and posts it to the
 * default EventBus.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.event;

import de.greenrobot.event.EventBus;

public class PkActionEvent {
    private int actionType;// 2 为炸弹
    private long actionTime;

    public PkActionEvent() {
    }

    public static void postAction(int trial, long processTime) {
        PkActionEvent event = new PkActionEvent();
        event.actionType = trial;
        event.actionTime = processTime;
        EventBus.getDefault().post(event);
    }

    public int getActionType() {
        return actionType;
    }

    public long getActionTime() {
        return actionTime;
    }

    /**
     * Type 2 is the only type treated as a bomb.
     */
    public boolean isBomb() {
        return actionType == 2;
    }
}
