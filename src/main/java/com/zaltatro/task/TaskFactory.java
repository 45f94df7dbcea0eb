package com.zaltatro.task;

/**
 * 任务工厂，同 {@link TaskCreator}
 */
public interface TaskFactory extends TaskCreator {
}
