package com.zaltatro.e.task;

import com.zaltatro.task.BaseTask;
import com.zaltatro.task.ExecuteRecordListener;
import com.zaltatro.task.Task;
import com.zaltatro.task.TaskBusListener;
import com.zaltatro.task.TaskCreator;
import com.zaltatro.task.TaskProject;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
  * 任务链，用于按链条调用各个任务的执行
  **/
public class TaskChain extends BaseTask implements TaskListener {

    /** 并行任务 */
    private static final int TYPE_PARALLEL = 2;
    /** 阻塞点：逐个推进时执行完后等待推进 */
    private static final int TYPE_BLOCK = 5;

    /**
     * 是否逐个推进任务，默认true；为false时直接执行全部子任务
     */
    private boolean autoAdvance=true;

    /**
     * 异步任务执行状态监听
     */
    private List<TaskListener> listeners = new CopyOnWriteArrayList<>();
    private final List<TaskBusListener> busListeners = new CopyOnWriteArrayList<>();
    private final List<ExecuteRecordListener> recordListeners = new CopyOnWriteArrayList<>();

    /** 按执行顺序排好的各组任务 */
    private final List<Stage> stages = new ArrayList<>();

    /**
     * 此动作链当前的任务游标：下一组要执行的任务
     */
    private int cursor;

    /**
     * 是否已请求推进
     */
    private volatile boolean advancing = false;

    /** 停在阻塞点等待推进 */
    private volatile boolean waiting;
    /** 是否已越过阻塞点 */
    private volatile boolean blockPassed;
    private volatile boolean running;
    private volatile boolean paused;
    private volatile boolean aborted;
    private volatile boolean failed;
    private volatile boolean released;
    private boolean started;
    private long startTime;
    private final Map<String, Long> costRecord = new LinkedHashMap<>();
    private ExecutorService executor;

    private static class Stage {
        final int type;
        final int group;
        final List<Task> tasks = new ArrayList<>();

        Stage(int type, int group) {
            this.type = type;
            this.group = group;
        }
    }

    public TaskChain(String name) {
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

    private synchronized void addTask(Task task, int type, int group) {
        Stage last = stages.isEmpty() ? null : stages.get(stages.size() - 1);
        if (type == TYPE_PARALLEL && last != null && last.type == TYPE_PARALLEL && last.group == group) {
            last.tasks.add(task);
            return;
        }
        Stage stage = new Stage(type, group);
        stage.tasks.add(task);
        stages.add(stage);
    }

    public void addListener(TaskListener listener) {
        this.listeners.add(listener);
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
     * 手动推进
     */
    public void advance() {
        AppLog.debug("==TaskLog==", " next  ");
        // The request is recorded even when the chain has not reached the block yet, so it will
        // not stop there.
        advancing = true;
        synchronized (this) {
            if (waiting) {
                waiting = false;
                blockPassed = true;
                advancing = false;
                launch();
            }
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
        return waiting;
    }

    /** 是否停在阻塞点等待推进 */
    public boolean isWaiting() {
        return waiting;
    }

    /** 逐个推进且尚未越过阻塞点（预上传阶段） */
    public boolean isPreUploadStage() {
        return autoAdvance && !blockPassed;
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
        if (released || running) {
            return;
        }
        paused = false;
        if (waiting) {
            waiting = false;
            blockPassed = true;
        }
        launch();
    }

    private synchronized void launch() {
        if (released || running) {
            return;
        }
        running = true;
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(new Runnable() {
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
        released = true;
        stop();
        listeners.clear();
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
        synchronized (this) {
            if (running) {
                return false;
            }
            running = true;
        }
        runStages();
        return !failed;
    }

    private void runStages() {
        if (!started) {
            started = true;
            startTime = System.currentTimeMillis();
            for (TaskBusListener l : busListeners) {
                l.onTaskBusStart();
            }
        }
        while (true) {
            Stage stage;
            synchronized (this) {
                if (released || aborted || paused || cursor >= stages.size()) {
                    break;
                }
                stage = stages.get(cursor);
            }
            boolean ok = runStage(stage);
            synchronized (this) {
                if (!ok) {
                    failed = true;
                }
                if (aborted || released) {
                    break;
                }
                cursor++;
                // A block stage stops a step-by-step run until advance(), unless advance() was
                // already requested.
                if (stage.type == TYPE_BLOCK && autoAdvance && !blockPassed && ok) {
                    if (advancing) {
                        advancing = false;
                        blockPassed = true;
                    } else {
                        waiting = true;
                        running = false;
                        notifyBlocked(stage);
                        return;
                    }
                }
            }
        }
        boolean finished;
        synchronized (this) {
            running = false;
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

    private void notifyBlocked(Stage stage) {
        Task last = stage.tasks.get(stage.tasks.size() - 1);
        onEvent(last);
    }

    private boolean runStage(Stage stage) {
        if (stage.tasks.size() == 1) {
            return runTask(stage.tasks.get(0));
        }
        final boolean[] results = new boolean[stage.tasks.size()];
        final CountDownLatch latch = new CountDownLatch(stage.tasks.size());
        for (int i = 0; i < stage.tasks.size(); i++) {
            final int index = i;
            final Task task = stage.tasks.get(i);
            executor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        results[index] = runTask(task);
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
            return false;
        }
        boolean ok = true;
        for (boolean r : results) {
            ok &= r;
        }
        return ok;
    }

    private synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    private boolean runTask(Task task) {
        if (!task.isEnabled()) {
            return true;
        }
        task.getInterrupter().reset();
        for (TaskBusListener l : busListeners) {
            l.onTaskStart(task);
        }
        boolean success = task.execute();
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

    @Override
    public void onEvent(Task event) {
        if (listeners != null && !listeners.isEmpty()) {
            for (TaskListener listener: listeners) {
                listener.onEvent(event);
            }
        }
    }
}
