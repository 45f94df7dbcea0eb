/*
 * SubProcess.dispatch calls these on each registered listener, handleAsync first, then handleSync
 * only when a result is given.
 */
package com.zaltatro.dorvatia.allinone.base.process.subprocess;

import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessEvent;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessResult;

/**
 * 进程消息的接收者。handleAsync收到每条消息；带回调的请求还会调用handleSync，
 * 其结果随后回传给请求方
 */
public interface ProcessListener {
    void handleAsync(ProcessEvent event);

    void handleSync(ProcessEvent event, ProcessResult result);
}
