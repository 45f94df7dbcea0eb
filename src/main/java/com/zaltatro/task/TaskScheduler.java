/*
 * Runs a group's tasks one after another on the caller's thread, or hands the group to a
 * TaskCursor.
 */
package com.zaltatro.task;

/**
 * 在任务链之外调度一组任务：逐个执行，或交给游标推进。
 */
public class TaskScheduler {

    /** 持有这组任务的游标 */
    public static TaskCursor createCursor(TaskGroup group, Task.Interrupter interrupter) {
        return new TaskCursor(group, interrupter);
    }

    /**
     * 逐个执行（属于任务链的由链执行并回调监听），中断后不再执行后面的任务
     *
     * @return 是否都成功
     */
    public static boolean runAll(Task[] tasks, Task.Interrupter interrupter) {
        boolean ok = true;
        for (Task task : tasks) {
            if (interrupter.isInterrupted()) {
                return false;
            }
            // Owned tasks go through BaseTask.runTask for listener and cost callbacks; a failure
            // does not stop the loop.
            ok &= task.owner != null ? task.owner.runTask(task) : task.execute();
        }
        return ok;
    }
}
