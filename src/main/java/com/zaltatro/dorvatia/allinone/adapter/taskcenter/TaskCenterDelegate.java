package com.zaltatro.dorvatia.allinone.adapter.taskcenter;

/**
 * The task center view that TaskCenterAdapter.createTaskView creates for a context.
 */
public interface TaskCenterDelegate {
}
