package com.zaltatro.common.msgcenter.event;

/**
 * Posted on the event bus when the message centre's list should be refreshed (a group's unread
 * state changed); refresh says whether to reload it.
 */
public class MsgCenterRefreshEvent {

    public final boolean refresh;

    public MsgCenterRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
