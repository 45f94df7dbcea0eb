/*
 * Base unit of work: subclasses implement run(), and execute() wraps it to record the outcome and
 * the elapsed time. Stopping is cooperative through the Interrupter; runners reset it before each
 * execute() and stop() sets it. The error fields hold codes that the task sets itself and that
 * resetErrorInfo clears.
 */
package com.zaltatro.task;

/**
 * 任务基类：子类在 run() 中完成工作并返回是否成功；执行结果、耗时与错误信息由任务自身记录，
 * 由 TaskBus 调度执行。
 */
public abstract class Task {

    /**
     * 中断标记：stop() 置位，run() 内通过 isInterrupted() 检查是否需要提前结束
     */
    public static class Interrupter {
        /**
         * Volatile because stop() is called from a thread other than the one inside run().
         */
        private volatile boolean interrupted;

        public void interrupt() {
            interrupted = true;
        }

        public boolean isInterrupted() {
            return interrupted;
        }

        public void reset() {
            interrupted = false;
        }
    }

    private final String name;
    private int taskId;
    /** 所在的任务链（BaseTask.createProject 登记时设置），由它执行并回调监听 */
    BaseTask owner;
    /**
     * One per task; BaseTask and TaskBus reset it before calling execute().
     */
    protected final Interrupter interrupter = new Interrupter();
    private volatile boolean success;
    private long costTime;

    private int errorCode;
    private int errorMsg;
    private int apmErrCode;
    private int errorType;
    private String errorExt;
    private String realtime1;

    public Task(String name) {
        this.name = name;
    }

    /**
     * 执行任务
     *
     * @return 是否成功
     */
    public abstract boolean run();

    /**
     * 由调度方调用：执行 run() 并记录结果与耗时；中断标记由调度方在开始前清除
     * （开始回调里可以再次置位，使任务提前结束）
     */
    public boolean execute() {
        // Any Exception from run() counts as a failure; an Error is not caught and leaves costTime
        // and success unchanged.
        long start = System.currentTimeMillis();
        boolean result;
        try {
            result = run();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        // Wall-clock time, stored for failed runs as well.
        costTime = System.currentTimeMillis() - start;
        success = result;
        return result;
    }

    /**
     * 是否执行此任务；返回 false 时调度方跳过它
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * 停止任务
     */
    public void stop() {
        // Only sets the flag: work ends once run() checks isInterrupted, and TaskScheduler.runAll
        // skips the tasks after it.
        interrupter.interrupt();
    }

    public Interrupter getInterrupter() {
        return interrupter;
    }

    public String getName() {
        return name;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * @return 最近一次执行 run() 的耗时（毫秒）
     */
    public long getCostTime() {
        return costTime;
    }

    public void setErrorInfo(int errorCode, int errorMsg, int apmErrCode, int errorType) {
        setErrorInfo(errorCode, errorMsg, apmErrCode, errorType, null);
    }

    public void setErrorInfo(int errorCode, int errorMsg, int apmErrCode, int errorType, String errorExt) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.apmErrCode = apmErrCode;
        this.errorType = errorType;
        this.errorExt = errorExt;
    }

    public void resetErrorInfo() {
        // Clears the four codes and errorExt; realtime1 keeps its value.
        setErrorInfo(0, 0, 0, 0, null);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getErrorMsg() {
        return errorMsg;
    }

    public int getApmErrCode() {
        return apmErrCode;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getErrorExt() {
        return errorExt;
    }

    /** The detail (such as the file hash) that goes with the task's error in the APM report. */
    public void setRealtime1(String realtime1) {
        this.realtime1 = realtime1;
    }

    public String getRealtime1() {
        return realtime1;
    }

    @Override
    public String toString() {
        return name;
    }
}
