/*
 * Base class for tasks that run on either the main thread or a pool thread and can be linked by
 * dependencies. start moves a task from INIT to READY and then runs TaskRunner on the thread the
 * task needs. TaskRunner moves the task to RUNNING and calls doWork; true finishes the task, while
 * false leaves the subclass to call advanceState(STATE_FINISH) later. Reaching FINISH notifies the
 * state listeners, starts each dependent whose last pending dependency this was, and then drops
 * the dependent and listener lists. Dependencies must therefore be declared with dependsOn before
 * the prerequisite finishes.
 */
package com.zaltatro.dorvatia.splash.task;

import android.os.Looper;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description  任务分为UI线程和工作线程，线程类型主要用于区分 doWork() 在哪个线程执行
 * 任务可以由 {@link ThreadedTask#start()} 手动启动，也可以由依赖的任务动态启动。
 * 当一个任务执行完成后，它会动态启动他的依赖者（dependents）
 */
public abstract class ThreadedTask {
    /**
     * Chooses where doWork runs: THREAD_UI on the main looper, THREAD_WORK on any other thread.
     */
    public static final int THREAD_UI = 1;
    public static final int THREAD_WORK = 2;

    /**
     * The order of these values matters, because advanceState only moves to a higher number.
     */
    public static final int STATE_INIT = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_RUNNING = 3;
    public static final int STATE_FINISH = 4;

    /**
     * Volatile so that the check in start sees transitions made on other threads.
     */
    private volatile int state = STATE_INIT;
    /**
     * Set on READY and again on RUNNING, so the logged run time counts from when TaskRunner began.
     */
    private long startTime;
    private long endTime;

    /**
     * 任务类型
     */
    private final int taskType;
    /**
     * 运行的线程类型，包括UI线程和工作线程
     */
    private final int threadType;
    /**
     * 任务描述
     */
    private final String desc;

    /**
     * After FINISH this list and dependents are cleared, so each task notifies at most once.
     */
    private List<StateListener> stateListeners = new ArrayList<>();
    private List<ThreadedTask> dependents = new ArrayList<>();
    /**
     * Synchronized because dependencies that finish on different threads remove themselves from
     * this set.
     */
    private Set<ThreadedTask> dependencies = Collections.synchronizedSet(new HashSet<ThreadedTask>());
    /**
     * 用于添加每一个task自定义的日志
     */
    private StringBuffer extraLog;
    private Runnable startRunnable;
    /**
     * Together with the state check, the compareAndSet lets only one caller of start go on to
     * execute.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    public ThreadedTask(int taskType, int threadType, String desc) {
        this.taskType = taskType;
        this.threadType = threadType;
        this.desc = desc;
    }

    public void addStateListener(StateListener listener) {
        // A listener already present, by equals, is not added again.
        if (!this.stateListeners.contains(listener)) {
            this.stateListeners.add(listener);
        }
    }

    /**
     * 添加依赖，其中包含添加被依赖者(dependency)和依赖者(dependents)
     */
    public ThreadedTask dependsOn(ThreadedTask... tasks) {
        if (tasks == null || tasks.length == 0) {
            return this;
        }
        for (ThreadedTask task : tasks) {
            // A task cannot depend on itself, because it would never finish and release itself.
            if (task == this) {
                continue;
            }
            // The set drops a repeated dependency, but the other task's dependents list gets one
            // entry per call.
            dependencies.add(task);
            task.dependents.add(this);
        }
        return this;
    }

    public final void start() {
        // start does not check for pending dependencies, so a task meant to wait should be left
        // for onDependencyFinished to start.
        if (this.state != STATE_INIT || !started.compareAndSet(false, true)) {
            return;
        }
        execute();
    }

    private void execute() {
        if (startRunnable == null) {
            startRunnable = new TaskRunner(this);
        }
        advanceState(STATE_READY);
        // Runs inline when already on a suitable thread. Otherwise it posts to the main thread for
        // UI tasks or to the pool for work tasks; a thread with no looper counts as a work thread.
        if (threadType == THREAD_UI && Looper.myLooper() == Looper.getMainLooper()
                || threadType == THREAD_WORK && Looper.myLooper() != Looper.getMainLooper()) {
            startRunnable.run();
        } else if (threadType == THREAD_UI) {
            ThreadUtils.runOnUiThread(startRunnable);
        } else {
            ThreadPool.getInstance().execute(startRunnable);
        }
    }

    /**
     * 比较当前的任务状态和目标状态，只有向前才能推进任务状态
     */
    protected final void advanceState(int targetState) {
        // Equal or lower targets are ignored, so a repeated or late call can neither move a task
        // back nor notify twice; for example, RUNNING after FINISH leaves the state at FINISH.
        if (targetState == this.state) {
            return;
        }
        if (targetState < this.state) {
            return;
        }
        this.state = targetState;
        Runnable uTask = null;
        switch (targetState) {
            case STATE_READY:
            case STATE_RUNNING:
                this.startTime = System.currentTimeMillis();
                uTask = new Runnable() {
                    @Override
                    public void run() {
                        notifyStateListeners();
                    }
                };
                break;

            case STATE_FINISH:
                this.endTime = System.currentTimeMillis();
                uTask = new Runnable() {
                    @Override
                    public void run() {
                        notifyStateListeners();
                        notifyDependents();
                    }
                };
                break;
        }
        // Every transition is logged, and each log call uses up the extra log.
        logTaskInfo();

        if (uTask != null) {
            // Listeners and dependents are notified directly on the thread that advanced the
            // state, not posted elsewhere.
            uTask.run();
        }
    }

    private void notifyStateListeners() {
        if (this.stateListeners == null || this.stateListeners.isEmpty()) {
            return;
        }
        // 拷贝一份再遍历，避免遍历期间列表被修改
        List<StateListener> copy = new ArrayList<>(this.stateListeners);
        for (StateListener item : copy) {
            if (item != null) {
                item.onStateChanged(this.taskType, this.state);
            }
        }
    }

    // 先通知运行在其他线程的依赖者，再通知同线程的依赖者
    private void notifyDependents() {
        if (this.dependents == null || this.dependents.isEmpty()) {
            clearReferences();
            return;
        }
        List<ThreadedTask> copy = new ArrayList<>(this.dependents);
        List<ThreadedTask> sameThreads = new ArrayList<>();
        for (ThreadedTask item : copy) {
            if (item != null) {
                // Dependents of the other thread type are started first, because their start
                // usually posts them elsewhere, while same-thread dependents may run inline and
                // hold this thread.
                if (item.threadType != threadType) {
                    item.onDependencyFinished(this);
                } else {
                    sameThreads.add(item);
                }
            }
        }
        for (ThreadedTask item : sameThreads) {
            if (item != null) {
                item.onDependencyFinished(this);
            }
        }
        clearReferences();
    }

    private void onDependencyFinished(ThreadedTask dependency) {
        // An empty set means the task was already released, so a repeated notice, for example from
        // a dependency added twice, does nothing.
        if (this.dependencies.isEmpty()) {
            return;
        }
        this.dependencies.remove(dependency);
        if (dependencies.isEmpty()) {
            // If two dependencies finishing at the same time both see the set empty, the started
            // flag still lets the task run only once.
            start();
        }
    }

    protected abstract boolean doWork();

    private static class TaskRunner implements Runnable {

        /**
         * Weak so that a queued runner does not keep an otherwise unreachable task alive; if the
         * task is collected first, run does nothing.
         */
        WeakReference<ThreadedTask> taskRef;

        TaskRunner(ThreadedTask task) {
            taskRef = new WeakReference<>(task);
        }

        @Override
        public void run() {
            ThreadedTask task = taskRef == null ? null : taskRef.get();
            if (task == null) return;
            task.advanceState(STATE_RUNNING);
            boolean success = false;
            try {
                success = task.doWork();
            } finally {
                // If doWork throws, success stays false, so the task stays RUNNING, its dependents
                // never start, and the exception propagates.
                if (success) {
                    task.advanceState(STATE_FINISH);
                }
            }
        }
    }

    private void clearReferences() {
        this.dependents.clear();
        this.stateListeners.clear();
    }

    protected void logTaskInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append("Task desc: " + this.desc + "   ");
        String stateDesc = "";
        switch (this.state) {
            case STATE_INIT:
                stateDesc = "初始化";
                break;

            case STATE_READY:
                stateDesc = "准备开始";
                break;

            case STATE_RUNNING:
                stateDesc = "运行时";
                break;

            case STATE_FINISH:
                stateDesc = "结束";
                break;
        }
        sb.append("state: " + stateDesc + "    ");
        sb.append("Thread: " + (this.threadType == THREAD_UI ? "UI" : "WORK"));
        if (this.getState() == ThreadedTask.STATE_FINISH) {
            // The run time is in milliseconds, from RUNNING to FINISH.
            sb.append("Task run time: " + (endTime == 0 ? " " : endTime - startTime) + "    ");
        }
        if (this.extraLog != null) {
            sb.append("  extraLog:" + this.extraLog.toString());
            // Cleared after each log line, so appended messages appear once, with the next
            // transition.
            this.extraLog = null;
        }
        AppLog.debug("TaskInfo", sb.toString());
    }


    /**
     * 在子类的dowork中，调用此方法，添加自定义的日志
     */
    protected void appendLog(String msg) {
        if (this.extraLog == null) {
            this.extraLog = new StringBuffer();
        }
        this.extraLog.append(msg).append(" , ");
    }

    public int getState() {
        return state;
    }

    public int getThreadType() {
        return threadType;
    }

    public int getTaskType() {
        return taskType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * 清除依赖者和状态监听
     */
    public void reset() {
        // Only the listeners and dependents are cleared. State, the started flag and dependencies
        // remain, so a task that has started cannot be started again.
        this.clearReferences();
    }


    public interface StateListener {
        void onStateChanged(int taskType, int newState);
    }


    /**
     * 立即执行完成的任务
     */
    public static final class ImmediateTask extends ThreadedTask {
        /**
         * doWork returns true at once, so this task goes straight to FINISH and releases its
         * dependents as soon as it runs.
         */
        public ImmediateTask(int taskType, int threadType, String desc) {
            super(taskType, threadType, desc);
        }

        @Override
        protected boolean doWork() {
            return true;
        }
    }
}
