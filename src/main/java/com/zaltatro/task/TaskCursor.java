/*
 * Lets onGroupEvent take over one chain group: construction marks it held and pending, start()
 * runs it once on the caller's thread, and next() hands control back to the chain through
 * BaseTask.resume.
 */
package com.zaltatro.task;

/**
 * 持有任务链的一组任务：链执行到这组后停下，start() 执行这组，next() 放行，链继续。
 */
public class TaskCursor {

    private final TaskGroup group;
    private final Task.Interrupter interrupter;

    TaskCursor(TaskGroup group, Task.Interrupter interrupter) {
        this.group = group;
        this.interrupter = interrupter;
        group.held = true;
        group.pending = true;
    }

    /** 执行这组任务，链仍停在这组之后 */
    public void start() {
        if (group.pending) {
            group.pending = false;
            TaskScheduler.runAll(group.getTasks(), interrupter);
        }
    }

    /** 放行：链继续，这组还没有执行时先执行它 */
    public void next() {
        group.chain.resume(group);
    }
}
