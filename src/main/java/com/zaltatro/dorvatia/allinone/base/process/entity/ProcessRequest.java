/*
 * Event that also carries the callback meant to receive its result; the callback is fixed at
 * construction and is not checked for null.
 */
package com.zaltatro.dorvatia.allinone.base.process.entity;

import com.zaltatro.dorvatia.allinone.base.process.ProcessParams;

/**
 * 进程请求：消息加上等待结果的回调
 */
public class ProcessRequest extends ProcessEvent {
    private final ProcessCallback callback;

    public ProcessRequest(String action, ProcessParams params, ProcessCallback callback) {
        super(action, params);
        this.callback = callback;
    }

    public ProcessCallback getCallback() {
        return callback;
    }
}
