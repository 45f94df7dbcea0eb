/*
 * Receives start and finish of a run and of each task, plus task progress, on runner threads.
 */
package com.zaltatro.task;

/**
 * 任务总线执行状态监听
 */
public interface TaskBusListener {
    void onTaskBusStart();

    void onTaskBusFinish();

    void onTaskStart(Task task);

    void onTaskFinish(Task task, boolean success);

    void onTaskProgress(Task task, int progress);
}
