/*
 * Collects an action name and its parameters, stamps the sending process through build, and hands
 * the assembled ProcessRequest with its callback to ProcessManager, which either dispatches it in
 * this process or sends it over the target's channel.
 */
package com.zaltatro.dorvatia.allinone.base.process;

import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessCallback;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessRequest;
import com.zaltatro.dorvatia.allinone.base.process.util.ProcessHelper;

/**
 * 一次进程请求的构建与发送。target为null时在本进程内分发
 */
public class ProcessCall {
    private final ProcessType target;
    private final String action;
    private final ProcessParams params = new ProcessParams();

    public ProcessCall(ProcessType target, String action) {
        this.target = target;
        this.action = action;
    }

    public ProcessCall put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * Copies every entry of bundle into the same Bundle that put writes to; a null bundle changes
     * nothing.
     */
    public ProcessCall params(android.os.Bundle bundle) {
        if (bundle != null) {
            params.getBundle().putAll(bundle);
        }
        return this;
    }

    /**
     * 写入发送方进程名称
     */
    public ProcessCall build() {
        ProcessHelper.addSenderParam(params);
        return this;
    }

    /**
     * send does not run build, so build has to be called first for the sender's process name to be
     * written into the parameters.
     */
    public void send(ProcessCallback callback) {
        ProcessManager.getInstance().send(target, new ProcessRequest(action, params, callback));
    }
}
