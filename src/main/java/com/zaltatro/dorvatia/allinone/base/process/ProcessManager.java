/*
 * Singleton that keeps the process config, the local ProcessListener handlers and one SubProcess
 * channel per target type. init has to run before getChannel or a send to a non-null target, since
 * getChannel fails its Preconditions check without a config and send reads the config directly. A
 * request for a null target, or for a type whose process name equals the current one, goes to
 * dispatch. dispatch runs on the main thread, lets every handler see the request, forwards it to
 * the channel of the sending process when one matches, and then calls back. Any other target goes
 * to its channel.
 */
package com.zaltatro.dorvatia.allinone.base.process;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.utils.Preconditions;
import com.zaltatro.dorvatia.allinone.base.process.container.ContainerHost;
import com.zaltatro.dorvatia.allinone.base.process.entity.FAProcessInfo;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessRequest;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessResult;
import com.zaltatro.dorvatia.allinone.base.process.subhost.SubProcessForHost;
import com.zaltatro.dorvatia.allinone.base.process.subprocess.ProcessListener;
import com.zaltatro.dorvatia.allinone.base.process.subprocess.SubProcess;
import com.zaltatro.dorvatia.allinone.base.process.util.ProcessHelper;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 进程通信管理：保存配置和各目标进程的通道，发送请求，并在本进程内分发收到的请求
 */
public class ProcessManager {
    private Context context;
    private ProcessConfig config;
    /**
     * Copy-on-write, so handlers can be added or removed while dispatch iterates over them.
     */
    private final CopyOnWriteArrayList<ProcessListener> handlers = new CopyOnWriteArrayList<>();
    /**
     * Filled lazily by getChannel and emptied by releaseChannels; these, and findSender, all
     * synchronize on this manager.
     */
    private final Map<ProcessType, SubProcess> channels = new EnumMap<>(ProcessType.class);

    private static class InstanceHolder {
        private static final ProcessManager INSTANCE = new ProcessManager();
    }

    public static ProcessManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ProcessManager() {
    }

    public void init(Context context, ProcessConfig config) {
        // The application context is kept when there is one, so the singleton does not hold on to
        // a shorter-lived context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
        // Outside the main process a ContainerHost is registered as a handler, so requests
        // dispatched here reach it too.
        if (!ProcessHelper.isMainProcess(this.context)) {
            addHandler(new ContainerHost());
        }
    }

    /**
     * 启动目标进程并建立通道；尚未初始化时经ProcessRouter以当前进程初始化
     */
    public void startProcess(Context context, ProcessType target) {
        // Registering with no process names starts ProcessRouter for the current process, which
        // calls init; without this, getChannel below would fail its config check.
        if (config == null) {
            ProcessRouter.getInstance().register(context);
        }
        getChannel(target).connect();
    }

    public Context getContext() {
        return context;
    }

    public ProcessConfig getConfig() {
        return config;
    }

    public void addHandler(ProcessListener handler) {
        // Null and duplicates are ignored, so each listener is called at most once per request.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(ProcessListener handler) {
        handlers.remove(handler);
    }

    public static ProcessCall newCall(ProcessType target, String action) {
        return new ProcessCall(target, action);
    }

    /**
     * 本进程内分发的请求
     */
    public static ProcessCall newCall(String action) {
        return new ProcessCall(null, action);
    }

    /**
     * 获取到目标进程的通道，首次使用时按配置创建
     */
    public synchronized SubProcess getChannel(ProcessType target) {
        SubProcess channel = channels.get(target);
        if (channel == null) {
            Preconditions.checkNotNull(config, "ProcessManager getChannel, not initialized");
            FAProcessInfo info = Preconditions.checkNotNull(config.getTargetInfo(target), "ProcessManager getChannel, no process info for " + target);
            // HOST gets a SubProcessForHost only outside the main process; in the main process it
            // gets a plain SubProcess like every other type.
            if (target == ProcessType.HOST && !ProcessHelper.isMainProcess(context)) {
                channel = new SubProcessForHost(info);
            } else {
                channel = new SubProcess(info);
            }
            // Cached, so each later call for the type returns this same channel until
            // releaseChannels.
            channels.put(target, channel);
        }
        return channel;
    }

    /**
     * 目标为空或就是本进程时在本进程内分发，否则经通道发往目标进程
     */
    void send(ProcessType target, ProcessRequest request) {
        // Comparing full process names lets a request for a type served by this very process skip
        // the channel, for example MAIN sent from the main process.
        if (target == null || TextUtils.equals(config.getTargetInfo(target).getProcessName(), config.getProcessInfo().getProcessName())) {
            dispatch(request);
        } else {
            getChannel(target).send(request);
        }
    }

    /**
     * 在主线程把请求交给处理者；带回调的请求在处理后把结果交给回调
     */
    public void dispatch(final ProcessRequest request) {
        if (request == null) {
            return;
        }
        // Posted, so handlers always run on the main thread whatever thread sent the request.
        ProcessHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The kill action bypasses the handlers: every channel is released before the
                // process ends, and no callback is called.
                if (SubProcess.ACTION_KEY_KILL_PROCESS.equals(request.getAction())) {
                    releaseChannels();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    return;
                }
                // A result exists only when a callback waits; then each handler gets both the
                // async and the sync call, otherwise only the async one.
                ProcessResult result = request.getCallback() != null ? new ProcessResult(null) : null;
                for (ProcessListener handler : handlers) {
                    handler.handleAsync(request);
                    if (result != null) {
                        handler.handleSync(request, result);
                    }
                }
                // When the request names a sender that matches a channel, that channel also gets
                // the request and the shared result before the callback reads it.
                SubProcess sender = findSender(request);
                if (sender != null) {
                    sender.dispatch(request, result);
                }
                if (result != null) {
                    request.getCallback().onResult(result);
                }
            }
        });
    }

    /**
     * 在调用线程上同步处理请求，返回处理者填写的结果
     */
    public ProcessResult dispatchSync(ProcessRequest request) {
        // Unlike dispatch, runs on the caller's thread and calls only handleSync; a null request
        // still gets an empty result.
        ProcessResult result = new ProcessResult(null);
        if (request == null) {
            return result;
        }
        for (ProcessListener handler : handlers) {
            handler.handleSync(request, result);
        }
        return result;
    }

    private synchronized SubProcess findSender(ProcessRequest request) {
        // Without the sender parameter there is no channel to match. Otherwise the sender's
        // process name is compared with the process info of each channel.
        if (!ProcessHelper.hasSenderParam(request)) {
            return null;
        }
        String sender = request.getString("ACTION_PARAM_KEY_SENDER");
        for (SubProcess channel : channels.values()) {
            if (TextUtils.equals(sender, channel.getProcessInfo().getProcessName())) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Releases and forgets every channel, so a later getChannel builds new ones from the config.
     */
    private synchronized void releaseChannels() {
        for (SubProcess channel : channels.values()) {
            channel.release();
        }
        channels.clear();
    }
}
