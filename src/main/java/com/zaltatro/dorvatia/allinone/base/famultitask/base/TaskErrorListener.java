package com.zaltatro.dorvatia.allinone.base.famultitask.base;

/**
 * Hears a task of the multi-task executor fail: the exception, a tag naming the task, and a line
 * describing where it ran.
 */
public interface TaskErrorListener {
    void onError(Throwable throwable, String exceptionTag, String msg);
}
