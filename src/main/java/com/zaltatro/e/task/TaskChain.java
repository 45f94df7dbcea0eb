/*
 * Runs the sub-tasks of a task group through a TaskCursor, or all at once when autoAdvance is off.
 * When a group event of type 5 arrives, onGroupEvent creates a cursor over the group's tasks and
 * either starts it, after telling listeners, or steps it forward if advance was already requested.
 * advance detaches the active cursor before stepping it, and a request made when no cursor exists
 * stays pending until the next group event. Every event passed to onEvent is forwarded to the
 * registered listeners.
 */
package com.zaltatro.e.task;

import com.zaltatro.task.BaseTask;
import com.zaltatro.task.Task;
import com.zaltatro.task.TaskCursor;
import com.zaltatro.task.TaskGroup;
import com.zaltatro.task.TaskScheduler;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
  * 任务链，用于按链条调用各个任务的执行
  **/
public class TaskChain extends BaseTask implements TaskListener {

    /**
     * 是否逐个推进任务，默认true；为false时直接执行全部子任务
     */
    private boolean autoAdvance=true;

    /**
     * 异步任务执行状态监听
     */
    private List<TaskListener> listeners = new ArrayList<>();

    /**
     * 此动作链当前的任务游标
     */
    private TaskCursor activeTask = null;

    /**
     * 是否已请求推进
     */
    private boolean advancing = false;

    public TaskChain(String name) {
        super(name);
    }

    public void addListener(TaskListener listener) {
        this.listeners.add(listener);
    }

    /**
     * 手动推进
     */
    public void advance() {
        AppLog.debug("==TaskLog==", " next  ");
        // With no cursor present, this flag stays set and makes the next group event call next()
        // instead of start().
        advancing = true;
        if (activeTask != null) {
            // The cursor is detached before next(), so hasActiveTask reports false while the step
            // runs.
            TaskCursor copy = activeTask;
            activeTask = null;
            copy.next();
            advancing = false;
        }
    }

    /**
     * 是否自动推进
     *
     * @param autoAdvance 是否自动推进
     */
    public void setAutoAdvance(boolean autoAdvance) {
        this.autoAdvance = autoAdvance;
    }

    /**
     * 是否还有待执行任务
     * @return true/false
     */
    public boolean hasActiveTask() {
        return activeTask != null;
    }

    @Override
    public void onEvent(Task event) {
        if (listeners != null && !listeners.isEmpty()) {
            // Listeners are called in the order they were added.
            for (TaskListener listener: listeners) {
                listener.onEvent(event);
            }
        }
    }

    @Override
    protected void onGroupEvent(TaskGroup chain) {
        super.onGroupEvent(chain);
        if (chain.getType() == 5) {
            Task[] tasks = chain.getTasks();//获取所有子任务
            if (autoAdvance) {
                // With an empty group, activeTask keeps whatever value it had before.
                if (tasks.length != 0) {
                    //活跃任务
                    activeTask = TaskScheduler.createCursor(chain,interrupter);
                }
                if (activeTask != null) {
                    if (advancing) {//已请求推进，直接进入下一任务
                        advancing = false;
                        activeTask.next();
                    }
                    else if (chain.isSuccess()) {//成功后通知监听并开始执行
                        this.onEvent((Task) chain);
                        activeTask.start();
                    }
                }
            }else {//直接执行全部子任务
                // Runs every sub-task without a cursor, so activeTask is left as it was and
                // advance has no new cursor to step.
                TaskScheduler.runAll(tasks, interrupter);
            }
        }
    }
}
