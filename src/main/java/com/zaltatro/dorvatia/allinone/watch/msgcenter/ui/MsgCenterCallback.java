package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

/**
 * What the voice record view of the chat asks its page: isVisibleFlag starts a recording and
 * answers whether it began, setVisibleFlag(isCancel) ends it (dropped when isCancel),
 * getUnreadCount is the current recording level and hasUnread whether a recording runs.
 */
public interface MsgCenterCallback {
    boolean isVisibleFlag();

    void setVisibleFlag(boolean isCancel);

    int getUnreadCount();

    boolean hasUnread();
}
