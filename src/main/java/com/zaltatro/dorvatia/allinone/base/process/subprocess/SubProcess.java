/*
 * Keeps one binding to another process's service. createHostProcess binds the service class named
 * in processInfo, and the Connection callback hands the binder to onBinderAttached, which re-sends
 * the queued requests. binderHolder is the shared state: when it is null or its binder is dead,
 * the channel counts as disconnected, so send queues the request and starts a bind.
 * killHostProcess sends a kill request before it releases the binding. Messages from the other
 * side reach the listeners through dispatch.
 */
package com.zaltatro.dorvatia.allinone.base.process.subprocess;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zaltatro.dorvatia.allinone.base.facore.utils.Preconditions;
import com.zaltatro.dorvatia.allinone.base.process.ProcessManager;
import com.zaltatro.dorvatia.allinone.base.process.entity.FAProcessInfo;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessCallback;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessEvent;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessRequest;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessResult;
import com.zaltatro.dorvatia.allinone.base.process.service.FAProcessServiceForHost;
import com.zaltatro.dorvatia.allinone.base.process.service.ProcessBinder;
import com.zaltatro.dorvatia.allinone.base.process.util.ProcessHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 到另一个进程的通道：连接对方进程的服务，发送请求，把对方发来的消息交给监听者。
 * 未连接时发送的请求先排队，连接后依次发出
 */
public class SubProcess {
    public static final String ACTION_KEY_KILL_PROCESS = "ACTION_KEY_KILL_PROCESS";

    protected FAProcessInfo processInfo;
    protected BinderHolder binderHolder;
    /**
     * Copy-on-write, so dispatch iterates a snapshot and a listener may add or remove listeners
     * while a message is being dispatched.
     */
    private final CopyOnWriteArrayList<ProcessListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guarded by locking on the list itself. send fills it while disconnected, and
     * onBinderAttached drains it.
     */
    private final List<ProcessRequest> pendingRequests = new ArrayList<>();
    private ServiceConnection connection;

    public SubProcess(FAProcessInfo processInfo) {
        Preconditions.checkArgument(ProcessHelper.isValidProcessInfo(processInfo), "SubProcess create, processInfo is invalid");
        this.processInfo = processInfo;
    }

    public FAProcessInfo getProcessInfo() {
        return processInfo;
    }

    public IBinder getBinder() {
        return binderHolder != null ? binderHolder.getBinder() : null;
    }

    public boolean isConnected() {
        return binderHolder != null && binderHolder.isAlive();
    }

    /**
     * 启动并绑定对方进程的服务
     */
    public void createHostProcess(ProcessCallback callback) {
        // An existing live binding is kept and is reported with code 0; no new bind is made.
        if (isConnected()) {
            ProcessHelper.sendCallbackResult(callback, 0, "already connected");
            return;
        }
        Class<?> serviceClass = ProcessHelper.loadSubProcessServiceClass(processInfo.getServiceClassName());
        if (serviceClass == null) {
            ProcessHelper.sendCallbackResult(callback, -1, "invalid service class: " + processInfo.getServiceClassName());
            return;
        }
        ProcessManager manager = ProcessManager.getInstance();
        Context context = manager.getContext();
        Intent intent = new Intent(context, serviceClass);
        if (manager.getConfig() != null) {
            intent.putExtra(FAProcessServiceForHost.KEY_PROCESS_INFO, (Parcelable) manager.getConfig().getProcessInfo());
        }
        // Drops any old binder and unbinds the previous connection, so at most one
        // ServiceConnection stays bound.
        release();
        connection = new Connection(callback);
        // On failure the connection is cleared so that a later release does not unbind something
        // never bound; queued requests stay queued.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            ProcessHelper.sendCallbackResult(callback, -1, "bind service failed");
        }
    }

    /**
     * 通知对方进程退出，并断开连接
     */
    public void killHostProcess(ProcessCallback callback) {
        if (!isConnected()) {
            ProcessHelper.sendCallbackResult(callback, 0, "not connected");
            return;
        }
        // Sent before release because send needs the live binder; after release it would only
        // queue the request.
        send(new ProcessRequest(ACTION_KEY_KILL_PROCESS, null, null));
        release();
        ProcessHelper.sendCallbackResult(callback, 0, "killed");
    }

    /**
     * 建立连接，连接后发出排队的请求
     */
    public void connect() {
        // Passes no callback, so nobody is told the outcome of this bind.
        createHostProcess(null);
    }

    public void onBinderAttached(IBinder binder) {
        // The binder is stored before the queue drains so that each re-sent request goes out
        // through it. If this binder is already dead, send queues the request again and starts
        // another bind.
        binderHolder = new BinderHolder(binder);
        List<ProcessRequest> requests;
        // Copy and clear under the lock, then send outside it, so binder calls never run while the
        // lock is held.
        synchronized (pendingRequests) {
            requests = new ArrayList<>(pendingRequests);
            pendingRequests.clear();
        }
        for (ProcessRequest request : requests) {
            send(request);
        }
    }

    public void send(ProcessRequest request) {
        if (request == null) {
            return;
        }
        // Each call made while disconnected starts a new bind. For example, three sends before the
        // service connects lead to three createHostProcess calls, and each of them releases the
        // previous binding.
        if (!isConnected()) {
            synchronized (pendingRequests) {
                pendingRequests.add(request);
            }
            connect();
            return;
        }
        try {
            ProcessBinder.send(binderHolder.getBinder(), ProcessHelper.toProcessRequest(request));
        } catch (RemoteException e) {
            // A failed transaction is reported with -1 to the request's own callback and is not
            // queued again.
            ProcessHelper.sendCallbackResult(request.getCallback(), -1, "send failed: " + e.getMessage());
        }
    }

    public void release() {
        // Cleared first, so isConnected is false at once, even if unbinding throws.
        binderHolder = null;
        if (connection != null) {
            // Any exception from unbinding is ignored; the connection is still cleared afterwards.
            try {
                ProcessManager.getInstance().getContext().unbindService(connection);
            } catch (Exception e) {
            }
            connection = null;
        }
    }

    public void addListener(ProcessListener listener) {
        // Duplicates are skipped, so a listener runs once per message.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ProcessListener listener) {
        listeners.remove(listener);
    }

    /**
     * 把对方进程发来的消息交给监听者
     */
    public void dispatch(ProcessEvent event, ProcessResult result) {
        // Each listener in turn gets its async call and then its sync call.
        for (ProcessListener listener : listeners) {
            listener.handleAsync(event);
            if (result != null) {
                listener.handleSync(event, result);
            }
        }
    }

    private class Connection implements ServiceConnection {
        private ProcessCallback callback;

        Connection(ProcessCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            onBinderAttached(service);
            ProcessHelper.sendCallbackResult(callback, 0, "connected");
            // Cleared so that a later reconnect on this same binding does not answer the original
            // caller a second time.
            callback = null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the binder is dropped; the binding itself stays in place, and until it
            // reconnects, send queues requests and starts a new bind.
            binderHolder = null;
        }
    }
}
