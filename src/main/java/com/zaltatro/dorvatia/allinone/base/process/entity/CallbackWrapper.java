/*
 * Lets a handler in this process answer through a ProcessCallback while the answer goes to the
 * requesting process over its callback binder. onSuccess and onResult both send the full result,
 * and onFail and onStatusChanged both send a status. The base class's local routing to onSuccess
 * and onFail therefore never runs here.
 */
package com.zaltatro.dorvatia.allinone.base.process.entity;

import android.os.RemoteException;

import com.zaltatro.dorvatia.allinone.base.process.util.ProcessHelper;

/**
 * 对方进程回调binder的本地包装，处理者交给它的结果会传回请求方进程
 */
public class CallbackWrapper extends ProcessCallback<Object> {
    private final FAAIDLCallback remote;

    public CallbackWrapper(FAAIDLCallback remote) {
        this.remote = remote;
    }

    @Override
    public void onSuccess(ProcessResult<Object> result) {
        onResult(result);
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        onStatusChanged(errorCode, errorMsg);
    }

    @Override
    public void onStatusChanged(int status, String message) {
        try {
            remote.onStatusChanged(status, message);
        } catch (RemoteException e) {
            // A failed remote call is printed and otherwise ignored; the handler is not told.
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(ProcessResult<Object> result) {
        try {
            remote.onResponse(ProcessHelper.toProcessResponse(result));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
