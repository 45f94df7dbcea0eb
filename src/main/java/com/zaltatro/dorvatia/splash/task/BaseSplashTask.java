/*
 * Extends ThreadedTask with result bookkeeping that the splash tasks share: a status set through
 * setResult, which also appends a log line, a numeric result code, a message, and a typed source
 * object. Each subclass reads its input from the source, and some also write their output into it.
 * reset clears the source together with the base task state, so a reused task needs a new source
 * before it runs again.
 */
package com.zaltatro.dorvatia.splash.task;

public abstract class BaseSplashTask<T extends DataHolder> extends ThreadedTask {
    public BaseSplashTask(int taskType, int threadType, String desc) {
        super(taskType, threadType, desc);
    }

    private int status = 0;
    /**
     * Only status 1 is logged with the success label; any other value, such as 0 or 2, is logged
     * with the failure label.
     */
    protected void setResult(int status) {
        this.status = status;

        String statusDesc = "失败   ";
        if(status == 1) {
            statusDesc = "成功";
        }
        appendLog("\n result: " + statusDesc);
    }

    public int getResult() {
        return status;
    }

    private int resultCode;
    protected void setResultCode(int code) {
        this.resultCode = code;
    }

    public int getResultCode() {
        return resultCode;
    }

    private String message;
    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    private T source;

    public void setSource(T source) {
        this.source = source;
    }

    public T getSource() {
        return this.source;
    }


    @Override
    public void reset() {
        super.reset();
        source = null;
    }
}
