/*
 * Wraps one chain stage as a Task so onGroupEvent can inspect it, run it through run() or hand it
 * to a TaskCursor; held and pending are the flags that BaseTask and TaskCursor share.
 */
package com.zaltatro.task;

/**
 * 任务链中将要执行的一组任务，交给 BaseTask.onGroupEvent。名称为组内最后一个任务的名称。
 */
public class TaskGroup extends Task {

    final BaseTask chain;
    private final int type;
    private final Task[] tasks;
    private final boolean success;
    /** 游标持有：链在这组之后停下，直到游标放行 */
    volatile boolean held;
    /** 游标持有且还没有执行 */
    volatile boolean pending;

    TaskGroup(BaseTask owner, int type, Task[] tasks, boolean success) {
        // With tasks [a, b] the group is named b; an empty array takes the chain's name.
        super(tasks.length > 0 ? tasks[tasks.length - 1].getName() : owner.getName());
        this.chain = owner;
        this.type = type;
        this.tasks = tasks;
        this.success = success;
    }

    /** 任务类型：2 并行，5 阻塞点，其余串行 */
    public int getType() {
        return type;
    }

    public Task[] getTasks() {
        return tasks;
    }

    /** 链上此前的任务是否都成功 */
    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public boolean run() {
        return TaskScheduler.runAll(tasks, interrupter);
    }
}
