package com.zaltatro.task;

/**
 * 业务任务基类
 */
public abstract class BaseTask extends Task {

    public BaseTask(String name) {
        super(name);
    }
}
