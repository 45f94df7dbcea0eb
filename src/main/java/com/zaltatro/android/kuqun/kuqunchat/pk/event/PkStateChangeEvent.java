/*
 * Start-or-end notice with an index; postStateChange builds one and posts it to the default
 * EventBus.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.event;

import de.greenrobot.event.EventBus;

public class PkStateChangeEvent {
    // 开始或者结束
    private boolean active;
    private int index;

    public boolean isActive() {
        return active;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The group argument is stored as index.
     */
    public static void postStateChange(boolean active, int group) {
        PkStateChangeEvent event = new PkStateChangeEvent();
        event.active = active;
        event.index = group;
        EventBus.getDefault().post(event);
    }
}
