package com.zaltatro.dorvatia.allinone.common.base.priority.impl;

/**
 * A live-room member that PriorityManager drives through the room's lifecycle.
 */
public interface PriorityItem {

    void onEnterRoom();

    void onExitRoom();

    void onPause();

    void onReset();

    /** Called before the groups are emptied. */
    void onClear();

    void onDestroy();

    /** True while the item has not been released yet. */
    boolean isActive();

    void release();
}
