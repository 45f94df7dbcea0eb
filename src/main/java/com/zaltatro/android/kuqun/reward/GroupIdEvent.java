/*
 * Event holding one group id; SongRequestDialog posts it on EventBus for result state 2040.
 */
package com.zaltatro.android.kuqun.reward;

public class GroupIdEvent {
    public int groupId;

    public GroupIdEvent(int groupId) {
        this.groupId = groupId;
    }
}
