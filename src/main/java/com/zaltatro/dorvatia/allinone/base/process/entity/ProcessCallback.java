/*
 * Base callback for a cross-process request. Results and status changes both end in onSuccess or
 * onFail, chosen by their code, where 0 is success.
 */
package com.zaltatro.dorvatia.allinone.base.process.entity;

/**
 * 跨进程请求的回调。状态码非0时视为失败
 */
public abstract class ProcessCallback<T> {

    public abstract void onSuccess(ProcessResult<T> result);

    public void onFail(int errorCode, String errorMsg) {
        // The default only logs a warning; a subclass overrides it to react to failures.
        android.util.Log.w("ProcessCallback", "request failed, code: " + errorCode + ", msg: " + errorMsg);
    }

    /**
     * 请求状态变化，非0的状态表示请求失败
     */
    public void onStatusChanged(int status, String message) {
        // A status of 0 reaches neither onSuccess nor onFail.
        if (status != ProcessResult.CODE_SUCCESS) {
            onFail(status, message);
        }
    }

    /**
     * 请求处理完成，按结果分发给onSuccess或onFail
     */
    public void onResult(ProcessResult<T> result) {
        if (result == null) {
            // A missing result is reported as a failure with code -1.
            onFail(-1, "result is null");
        } else if (result.isSuccess()) {
            onSuccess(result);
        } else {
            onFail(result.getErrorCode(), result.getErrorMsg());
        }
    }
}
