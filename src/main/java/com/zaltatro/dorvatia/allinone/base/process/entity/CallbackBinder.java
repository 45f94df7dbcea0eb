/*
 * Binder stub handed to the other process with a request so that process can report back. Both
 * incoming calls are moved onto the main thread before they reach the wrapped ProcessCallback.
 */
package com.zaltatro.dorvatia.allinone.base.process.entity;

import com.zaltatro.dorvatia.allinone.base.process.util.ProcessHelper;

/**
 * 把本进程的回调包装为binder，供对方进程回调结果；结果在主线程交给回调
 */
public class CallbackBinder extends FAAIDLCallback.FAAIDLCallbackStub {
    private final ProcessCallback callback;

    public CallbackBinder(ProcessCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(FAAIDLProcessResponse response) {
        // The response is converted on the calling thread; only the callback call is posted to the
        // main thread.
        final ProcessResult result = ProcessHelper.fromProcessResponse(response);
        ProcessHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // ProcessCallback.onResult then picks onSuccess or onFail from the error code.
                callback.onResult(result);
            }
        });
    }

    @Override
    public void onStatusChanged(final int status, final String message) {
        ProcessHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onStatusChanged(status, message);
            }
        });
    }
}
