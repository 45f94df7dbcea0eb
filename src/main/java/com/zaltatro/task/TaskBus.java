/*
 * Runs the added tasks in order, with a fresh cached pool for each start(). start() regroups the
 * tasks through prepare() and copies the stage list; then one pool thread walks it, running a
 * single task inline or spreading a parallel stage over the pool behind a latch. Unlike BaseTask,
 * group numbers play no part here and a failure never halts the run. The listener is reread at
 * each callback, and release() stops the tasks, drops the listener and shuts the pool down.
 */
package com.zaltatro.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务总线：按添加顺序执行任务。串行任务单独执行；相邻的并行任务（类型 2）组成一组同时执行，
 * 整组结束后才进入下一步。任务失败不会中断总线，结果通过 TaskBusListener 回调。
 */
public class TaskBus {
    /**
     * 并行任务类型
     */
    public static final int TYPE_PARALLEL = 2;

    private final String name;
    private final List<Task> tasks = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();
    private final List<List<Task>> stages = new ArrayList<>();
    private volatile TaskBusListener listener;
    private volatile boolean released;
    private volatile boolean running;
    private ExecutorService executor;

    public TaskBus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * 添加任务
     *
     * @param task 任务，null 忽略
     * @param type 任务类型，2 为并行，其余为串行
     */
    public synchronized void addTask(Task task, int type) {
        if (task == null) {
            return;
        }
        tasks.add(task);
        types.add(type);
    }

    /**
     * 按添加顺序把任务分组：串行任务各自成组，相邻并行任务合为一组
     */
    public synchronized void prepare() {
        // Example: types 1,2,2,1,2 give the stages [t0], [t1,t2], [t3], [t4]; a serial task clears
        // parallel, so the next type-2 task opens a new stage.
        stages.clear();
        List<Task> parallel = null;
        for (int i = 0; i < tasks.size(); i++) {
            Task task = tasks.get(i);
            if (types.get(i) == TYPE_PARALLEL) {
                if (parallel == null) {
                    parallel = new ArrayList<>();
                    stages.add(parallel);
                }
                parallel.add(task);
            } else {
                parallel = null;
                List<Task> single = new ArrayList<>();
                single.add(task);
                stages.add(single);
            }
        }
    }

    public void setListener(TaskBusListener listener) {
        this.listener = listener;
    }

    /**
     * 在后台线程中依次执行各组任务
     */
    public synchronized void start() {
        if (released || running) {
            return;
        }
        // With no tasks the plan is empty and the run only fires onTaskBusStart and
        // onTaskBusFinish.
        if (!tasks.isEmpty()) {
            prepare();
        }
        running = true;
        // Copied so that a later prepare() cannot change the stages of the run in progress.
        final List<List<Task>> plan = new ArrayList<>(stages);
        executor = Executors.newCachedThreadPool();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("TaskBus-" + name);
                runStages(plan);
            }
        });
    }

    private void runStages(List<List<Task>> plan) {
        // Captured so this run shuts down the pool it ran on, even after a later start() has
        // replaced the field.
        final ExecutorService pool = executor;
        TaskBusListener l = listener;
        if (l != null && !released) {
            l.onTaskBusStart();
        }
        for (List<Task> stage : plan) {
            // release() takes effect between stages; a parallel stage already under way is still
            // awaited.
            if (released) {
                break;
            }
            if (stage.size() == 1) {
                runTask(stage.get(0));
            } else {
                final CountDownLatch latch = new CountDownLatch(stage.size());
                for (final Task task : stage) {
                    pool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                runTask(task);
                            } finally {
                                latch.countDown();
                            }
                        }
                    });
                }
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // On interrupt the flag is restored and no later stage runs, though
                    // onTaskBusFinish still fires.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        // Cleared before the finish callback, so the listener may call start() again from it.
        running = false;
        l = listener;
        if (l != null && !released) {
            l.onTaskBusFinish();
        }
        ExecutorService current = pool;
        if (current != null) {
            current.shutdown();
        }
    }

    private void runTask(Task task) {
        // Skips disabled tasks with no callbacks and, after release(), every task that has not
        // begun.
        if (released || !task.isEnabled()) {
            return;
        }
        task.getInterrupter().reset();
        TaskBusListener l = listener;
        if (l != null) {
            l.onTaskStart(task);
        }
        boolean success = task.execute();
        l = listener;
        if (l != null && !released) {
            l.onTaskFinish(task, success);
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 停止所有任务并释放总线，之后不再回调监听
     */
    public synchronized void release() {
        released = true;
        // Every task's interrupter is set; tasks already inside run() end only when they check it.
        for (Task task : tasks) {
            task.stop();
        }
        listener = null;
        if (executor != null) {
            executor.shutdown();
        }
    }
}
