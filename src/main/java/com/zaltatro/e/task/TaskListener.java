package com.zaltatro.e.task;

import com.zaltatro.task.Task;

/**
 * 定义任务监听器
 *
 */
public interface TaskListener {
    /**
     * 任务执行监听器
     *
     * @param task 具体任务
     */
    void onEvent(Task task);
}
