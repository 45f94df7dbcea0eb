package com.zaltatro.task;

/**
 * 按名称创建任务
 */
public interface TaskCreator {
    /**
     * @param name 任务名
     * @return 任务；未知名称返回 null
     */
    Task createTask(String name);
}
