package com.zaltatro.dorvatia.allinone.base.process.callback;

/**
 * 进程消息监听
 */
public interface ProcessListener extends com.zaltatro.dorvatia.allinone.base.process.subprocess.ProcessListener {
}
