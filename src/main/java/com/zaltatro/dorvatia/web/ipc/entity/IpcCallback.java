/*
 * The executing side calls onResult, which wraps the value in AIDLData and passes it to the
 * requester's onData.
 */
package com.zaltatro.dorvatia.web.ipc.entity;

/**
 * ipc调用的异步回调。执行命令的一方以onResult/onError回传，请求方在onData/onError收到结果
 */
public abstract class IpcCallback {

    public abstract void onData(AIDLData data);

    public abstract void onError(int code, String msg);

    /**
     * 命令执行方回传结果
     */
    public void onResult(Object content) {
        onData(new AIDLData(content));
    }
}
