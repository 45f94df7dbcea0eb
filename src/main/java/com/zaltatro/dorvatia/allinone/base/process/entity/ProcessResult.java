/*
 * Result that a handler fills in for a request. It holds an error code, where 0 means success, an
 * optional Bundle of several results and one typed data value.
 */
package com.zaltatro.dorvatia.allinone.base.process.entity;

import android.os.Bundle;

/**
 * 请求的处理结果。errorCode为0表示成功
 */
public class ProcessResult<T> {
    public static final int CODE_SUCCESS = 0;

    private int errorCode;
    private String errorMsg;
    private Bundle multiResult;
    private T data;

    /**
     * Success result carrying data only, with no message and no multi-result Bundle.
     */
    public ProcessResult(T data) {
        this(CODE_SUCCESS, null, null, data);
    }

    public ProcessResult(int errorCode, String errorMsg, Bundle multiResult, T data) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.multiResult = multiResult;
        this.data = data;
    }

    /**
     * 处理者填写结果
     */
    public void setData(T data) {
        this.data = data;
    }

    public void setError(int errorCode, String errorMsg) {
        // Sets the code and message but keeps any data already set; isSuccess looks only at the
        // code.
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return errorCode == CODE_SUCCESS;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Bundle getMultiResult() {
        return multiResult;
    }

    public T getData() {
        return data;
    }
}
