/*
 * Request for another process, routed through WebIpcClient: Builder gathers the route name, the
 * command name, parameters, the target process and an optional callback. When parcelled, the
 * callback becomes a binder: the sender wraps its IpcCallback in LocalCallback and CallbackBinder,
 * and the receiver wraps the binder proxy in RemoteCallback. A command in the receiving process
 * reports through that RemoteCallback, and the result crosses back to the sender's IpcCallback.
 */
package com.zaltatro.dorvatia.web.ipc.entity;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.base.process.ProcessParams;
import com.zaltatro.dorvatia.allinone.base.process.entity.CallbackBinder;
import com.zaltatro.dorvatia.allinone.base.process.entity.CallbackWrapper;
import com.zaltatro.dorvatia.allinone.base.process.entity.FAAIDLCallback;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessCallback;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessResult;
import com.zaltatro.dorvatia.web.ipc.router.WebIpcClient;

/**
 * 跨进程路由请求：路由名(action)、命令名(data)、参数与可选的回调。
 * 跨进程时回调以binder传递，对方进程的回调结果回到本进程的IpcCallback
 */
public class MultiRouterRequest implements Parcelable {
    private final String action;
    private final String data;
    private final Bundle params;
    private final String targetProcess;
    private final IpcCallback callback;

    private MultiRouterRequest(Builder builder) {
        this.action = builder.action;
        this.data = builder.data;
        this.params = builder.params.getBundle();
        this.targetProcess = builder.targetProcess;
        this.callback = builder.callback;
    }

    /**
     * Reads in exactly the order writeToParcel writes: action, data, params, targetProcess, then
     * the callback binder; changing one side alone misreads every later field.
     */
    protected MultiRouterRequest(Parcel in) {
        action = in.readString();
        data = in.readString();
        params = in.readBundle(MultiRouterRequest.class.getClassLoader());
        targetProcess = in.readString();
        IBinder binder = in.readStrongBinder();
        // A null binder means the sender set no callback, so getCallback() is null here too.
        callback = binder != null ? new RemoteCallback(FAAIDLCallback.FAAIDLCallbackStub.asInterface(binder)) : null;
    }

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }

    public Bundle getParams() {
        return params;
    }

    public String getTargetProcess() {
        return targetProcess;
    }

    public IpcCallback getCallback() {
        return callback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(data);
        dest.writeBundle(params);
        dest.writeString(targetProcess);
        // Each write wraps the callback in a new LocalCallback and CallbackBinder; the other
        // process holds only a binder, so results come back into this process through
        // LocalCallback.
        dest.writeStrongBinder(callback != null ? new CallbackBinder(new LocalCallback(callback)).asBinder() : null);
    }

    public static final Creator<MultiRouterRequest> CREATOR = new Creator<MultiRouterRequest>() {
        @Override
        public MultiRouterRequest createFromParcel(Parcel in) {
            return new MultiRouterRequest(in);
        }

        @Override
        public MultiRouterRequest[] newArray(int size) {
            return new MultiRouterRequest[size];
        }
    };

    /**
     * 请求方进程内：把对方回传的结果交给IpcCallback
     */
    private static class LocalCallback extends ProcessCallback<Object> {
        private final IpcCallback callback;

        LocalCallback(IpcCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(ProcessResult<Object> result) {
            // AIDLData content is passed on as it is, anything else gets wrapped. Example: the
            // executor calls onResult("ok"), RemoteCallback sends a ProcessResult holding "ok",
            // and here "ok" is wrapped in a new AIDLData for onData.
            Object content = result.getData();
            callback.onData(content instanceof AIDLData ? (AIDLData) content : new AIDLData(content));
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            callback.onError(errorCode, errorMsg);
        }
    }

    /**
     * 执行方进程内：命令回传的结果经binder送回请求方
     */
    private static class RemoteCallback extends IpcCallback {
        private final CallbackWrapper remote;

        RemoteCallback(FAAIDLCallback remote) {
            this.remote = new CallbackWrapper(remote);
        }

        @Override
        public void onData(AIDLData data) {
            // Only the content of the AIDLData crosses the binder; null data sends a result with
            // null content, not an error.
            remote.onResult(new ProcessResult<Object>(data != null ? data.getContent() : null));
        }

        @Override
        public void onError(int code, String msg) {
            remote.onFail(code, msg);
        }
    }

    /**
     * action and data are fixed at create(); the rest may be set in any order before build() or
     * send().
     */
    public static class Builder {
        private final String action;
        private final String data;
        private final ProcessParams params = new ProcessParams();
        private String targetProcess;
        private IpcCallback callback;

        private Builder(String action, String data) {
            this.action = action;
            this.data = data;
        }

        public static Builder create(String action, String data) {
            return new Builder(action, data);
        }

        public Builder put(String key, Object value) {
            params.put(key, value);
            return this;
        }

        /**
         * 把整个Bundle的键值一并带上
         */
        public Builder put(Bundle extras) {
            if (extras != null) {
                // The entries go straight into the ProcessParams' Bundle, not through put; keys
                // already set are overwritten, and later put calls may overwrite them in turn.
                params.getBundle().putAll(extras);
            }
            return this;
        }

        /**
         * This and the typed put methods all forward to put(String, Object), so primitives are
         * boxed and stored like any other value.
         */
        public Builder putValue(String key, Object value) {
            return put(key, value);
        }

        public Builder putString(String key, String value) {
            return put(key, value);
        }

        public Builder putInt(String key, int value) {
            return put(key, value);
        }

        public Builder putFloat(String key, float value) {
            return put(key, value);
        }

        public Builder putBoolean(String key, boolean value) {
            return put(key, value);
        }

        public Builder setCallback(IpcCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setTargetProcess(String targetProcess) {
            this.targetProcess = targetProcess;
            return this;
        }

        public MultiRouterRequest build() {
            return new MultiRouterRequest(this);
        }

        /**
         * 同步发送到目标进程，返回其结果
         */
        public MultiRouterResponse send(String targetProcess) {
            // The target stays set on the builder for later build() calls; the response from the
            // WebIpcClient singleton is returned unchanged.
            setTargetProcess(targetProcess);
            return WebIpcClient.getInstance().routeRequest(build());
        }

        public void sendTo(String targetProcess) {
            // The response is dropped, so the caller learns the outcome only through a callback it
            // has set.
            send(targetProcess);
        }
    }
}
