package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

/**
 * The task sidebar should be shown (true) or hidden (false).
 */
public class TaskSidebarVisibilityEvent {
    public final boolean visible;

    public TaskSidebarVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
