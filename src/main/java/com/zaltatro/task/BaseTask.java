/*
 * Runs its registered subtasks as an ordered chain of stages, either on a cached-pool thread
 * through start() or on the caller's thread through run(). createProject's TaskProject feeds
 * addTask, which builds the stage list. runStages walks that list from cursor, wraps each stage in
 * a TaskGroup for onGroupEvent, and runs it unless its type is 5. A group held by a TaskCursor
 * parks the chain after it until TaskCursor.next calls resume or start is called again. The
 * monitor guards cursor, holding and the stages; pause and stop halt the chain between stages, and
 * setAborted ends it.
 */
package com.zaltatro.task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 业务任务基类。登记了子任务（createProject）时它是一条任务链：各组子任务按登记顺序执行，
 * 每组执行前交给 onGroupEvent；类型 5 的组（阻塞点）不由链执行，由 onGroupEvent 直接执行
 * （TaskScheduler.runAll）或交给游标（TaskScheduler.createCursor）：游标持有的组让链停下，
 * 直到游标 next() 或 start() 继续。
 */
public abstract class BaseTask extends Task {

    /** 并行任务 */
    private static final int TYPE_PARALLEL = 2;
    /** 阻塞点 */
    private static final int TYPE_BLOCK = 5;

    /**
     * Copy-on-write because worker threads, including parallel ones, iterate these lists while
     * others may add to them or release may clear them.
     */
    private final List<TaskBusListener> busListeners = new CopyOnWriteArrayList<>();
    private final List<ExecuteRecordListener> recordListeners = new CopyOnWriteArrayList<>();

    /** 按执行顺序排好的各组任务 */
    private final List<Stage> stages = new ArrayList<>();

    /** 下一组要执行的任务 */
    private int cursor;

    /** 游标持有、链停在其后的阻塞组 */
    private TaskGroup holding;
    /** 停在阻塞点等待推进 */
    private volatile boolean waiting;
    /** 是否已越过阻塞点 */
    private volatile boolean blockPassed;
    /**
     * Set for the length of one runStages pass, so start, launch and run refuse a second pass;
     * parking clears it.
     */
    private volatile boolean running;
    private volatile boolean paused;
    /** stop() 打断了当前组，这组不算完成 */
    private volatile boolean stopped;
    private volatile boolean aborted;
    private volatile boolean failed;
    private volatile boolean released;
    /**
     * Together with startTime, makes onTaskBusStart fire once and times the whole chain from its
     * first pass, across pauses and parks.
     */
    private boolean started;
    private long startTime;
    /**
     * Last cost per task name, in first-run order; a repeated name overwrites its earlier cost.
     */
    private final Map<String, Long> costRecord = new LinkedHashMap<>();
    private ExecutorService executor;

    /**
     * One step of the chain: a single task, or adjacent type-2 tasks with one group number that
     * run together.
     */
    private static class Stage {
        final int type;
        final int group;
        final List<Task> tasks = new ArrayList<>();

        Stage(int type, int group) {
            this.type = type;
            this.group = group;
        }
    }

    public BaseTask(String name) {
        super(name);
    }

    /**
     * 创建任务工程，build()后任务按登记顺序加入此链
     */
    public TaskProject createProject(TaskCreator creator) {
        if (creator == null) {
            return null;
        }
        return new TaskProject(creator, new TaskProject.Builder() {
            @Override
            public void onTaskBuilt(Task task, int type, int group) {
                addTask(task, type, group);
            }
        });
    }

    /**
     * Example: (a,2,1), (b,2,1), (c,2,2), (d,1,0) give the stages [a,b], [c] and [d]; a type-2
     * task joins the last stage only when that stage is type 2 with the same group.
     */
    private synchronized void addTask(Task task, int type, int group) {
        // With owner set, TaskScheduler.runAll routes this task through runTask, so listener and
        // cost callbacks fire for it.
        task.owner = this;
        Stage last = stages.isEmpty() ? null : stages.get(stages.size() - 1);
        if (type == TYPE_PARALLEL && last != null && last.type == TYPE_PARALLEL && last.group == group) {
            last.tasks.add(task);
            return;
        }
        Stage stage = new Stage(type, group);
        stage.tasks.add(task);
        stages.add(stage);
    }

    public void addTaskBusListener(TaskBusListener listener) {
        if (listener != null) {
            busListeners.add(listener);
        }
    }

    public void addExecuteRecordListener(ExecuteRecordListener listener) {
        if (listener != null) {
            recordListeners.add(listener);
        }
    }

    /**
     * 一组任务将要执行；类型 5 的组由此执行或持有
     */
    protected void onGroupEvent(TaskGroup group) {
    }

    /** 是否停在阻塞点等待推进 */
    public boolean isWaiting() {
        return waiting;
    }

    /** 尚未越过阻塞点（预上传阶段） */
    public boolean isPreUploadStage() {
        return !blockPassed;
    }

    /** 任务失败后终止后面的任务 */
    public void setAborted(boolean aborted) {
        this.aborted = aborted;
        if (aborted) {
            failed = true;
        }
    }

    public boolean isFailed() {
        return failed;
    }

    /**
     * 开始或继续执行：从游标处在后台线程执行；停在阻塞点时直接越过
     */
    public synchronized void start() {
        // Clearing paused and stopped lets a chain that was halted midway continue from the stage
        // at cursor.
        if (released || running) {
            return;
        }
        paused = false;
        stopped = false;
        interrupter.reset();
        waiting = false;
        launch();
    }

    /** 游标放行它持有的组：链停在这组之后时继续 */
    synchronized void resume(TaskGroup group) {
        group.held = false;
        // Only the group the chain is parked on relaunches it; a cursor released before the chain
        // checks held just lets the chain pass on without parking.
        if (waiting && holding == group) {
            waiting = false;
            launch();
        }
    }

    private synchronized void launch() {
        if (released || running) {
            return;
        }
        running = true;
        executor().execute(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("TaskChain-" + getName());
                runStages();
            }
        });
    }

    /**
     * 当前组执行完后停下，游标保留，start()继续
     */
    public void pause() {
        paused = true;
    }

    /** 重新上传前清除失败状态，从失败的那组任务重新开始 */
    public synchronized void reset() {
        // cursor is kept: an aborted or stopped stage breaks the loop before cursor++, so the next
        // start() runs that stage again.
        aborted = false;
        failed = false;
        paused = false;
        for (Stage stage : stages) {
            for (Task task : stage.tasks) {
                task.resetErrorInfo();
            }
        }
    }

    @Override
    public void stop() {
        // stopped keeps cursor on the interrupted stage, paused ends the loop, and each subtask's
        // interrupter is set so running work can end early.
        stopped = true;
        super.stop();
        paused = true;
        synchronized (this) {
            for (Stage stage : stages) {
                for (Task task : stage.tasks) {
                    task.stop();
                }
            }
        }
    }

    /**
     * 停止并释放，之后不再回调监听
     */
    public void release() {
        // Set first so the running pass stops at its next check and skips the finish callbacks.
        released = true;
        stop();
        busListeners.clear();
        recordListeners.clear();
        synchronized (this) {
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }
    }

    /**
     * 作为任务执行时同步跑完整条链
     */
    @Override
    public boolean run() {
        paused = false;
        stopped = false;
        synchronized (this) {
            if (running) {
                return false;
            }
            running = true;
        }
        runStages();
        synchronized (this) {
            // True only if no subtask failed, the chain did not park on a held group, and it
            // passed every stage.
            return !failed && !waiting && cursor >= stages.size();
        }
    }

    private void runStages() {
        if (!started) {
            started = true;
            startTime = System.currentTimeMillis();
            for (TaskBusListener l : busListeners) {
                l.onTaskBusStart();
            }
        }
        TaskGroup held;
        // Taken and cleared under the monitor, so only one pass goes on past a parked group.
        synchronized (this) {
            held = holding;
            holding = null;
        }
        // Going on past a held group: a group its cursor never started runs first.
        if (held != null) {
            // Going past any held group counts as passing the block point, whatever its type.
            blockPassed = true;
            runPending(held);
        }
        while (true) {
            Stage stage;
            synchronized (this) {
                if (released || aborted || paused || cursor >= stages.size()) {
                    break;
                }
                stage = stages.get(cursor);
            }
            // isSuccess of the group reports whether any subtask has failed so far, including in
            // earlier passes not cleared by reset().
            TaskGroup group = new TaskGroup(this, stage.type, stage.tasks.toArray(new Task[0]), !failed);
            onGroupEvent(group);
            // The chain never executes a type-5 stage itself; only onGroupEvent or a cursor runs
            // it.
            if (stage.type != TYPE_BLOCK) {
                runStage(stage);
            }
            synchronized (this) {
                if (aborted || released) {
                    break;
                }
                // Parking returns without the finish callbacks; cursor already points past this
                // group, so the next pass starts with holding.
                if (group.held) {
                    if (stopped) {
                        // stop() cut the cursor's run of this group short: it runs again on resume.
                        group.pending = true;
                    }
                    cursor++;
                    holding = group;
                    waiting = true;
                    running = false;
                    return;
                }
            }
            // A group whose cursor was released before it ran the group is still pending, so the
            // group runs here.
            runPending(group);
            synchronized (this) {
                if (aborted || released || stopped) {
                    break;
                }
                cursor++;
                if (stage.type == TYPE_BLOCK) {
                    blockPassed = true;
                }
            }
        }
        boolean finished;
        synchronized (this) {
            running = false;
            // A paused or stopped pass ends without finishing; an aborted pass finishes even
            // though stages remain.
            finished = cursor >= stages.size() || aborted;
        }
        if (finished && !released) {
            for (TaskBusListener l : busListeners) {
                l.onTaskBusFinish();
            }
            long allTime = System.currentTimeMillis() - startTime;
            Map<String, Long> record = new LinkedHashMap<>(costRecord);
            for (ExecuteRecordListener l : recordListeners) {
                l.onGetTaskExecuteRecord(record);
                l.onGetProjectExecuteTime(allTime);
            }
        }
    }

    /** 游标放行前没有执行的组在链上执行 */
    private void runPending(TaskGroup group) {
        if (group.pending) {
            group.pending = false;
            TaskScheduler.runAll(group.getTasks(), interrupter);
        }
    }

    private void runStage(Stage stage) {
        // A single task runs on the chain thread; otherwise each task goes to the pool, and the
        // latch holds the chain until all count down, failures included.
        if (stage.tasks.size() == 1) {
            runTask(stage.tasks.get(0));
            return;
        }
        final CountDownLatch latch = new CountDownLatch(stage.tasks.size());
        for (final Task task : stage.tasks) {
            executor().execute(new Runnable() {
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
            Thread.currentThread().interrupt();
        }
    }

    private synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    /** 执行一个子任务并回调监听；失败时整条链记为失败 */
    boolean runTask(Task task) {
        // A disabled task counts as a success, with no callbacks and no cost entry.
        if (!task.isEnabled()) {
            return true;
        }
        task.getInterrupter().reset();
        for (TaskBusListener l : busListeners) {
            l.onTaskStart(task);
        }
        boolean success = task.execute();
        if (!success) {
            failed = true;
        }
        // Locked because parallel tasks record their costs from several pool threads at once.
        synchronized (costRecord) {
            costRecord.put(task.getName(), task.getCostTime());
        }
        if (!released) {
            for (TaskBusListener l : busListeners) {
                l.onTaskFinish(task, success);
            }
        }
        return success;
    }
}
