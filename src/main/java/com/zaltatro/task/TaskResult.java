/*
 * Holds one step's value and its code; errorCode starts at -1, so the result counts as failed
 * until a code of 0 is set.
 */
package com.zaltatro.task;

/**
 * 任务中单步操作的结果：错误码为 0 时表示成功
 */
public class TaskResult<T> {
    private T result;
    private int errorCode = -1;

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    /**
     * getValue, setValue and setCode reach the same two fields as the result and errorCode
     * accessors.
     */
    public T getValue() {
        return result;
    }

    public void setValue(T value) {
        this.result = value;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setCode(int code) {
        this.errorCode = code;
    }
}
