package com.zaltatro.dorvatia.allinone.base.process.handler;

import com.zaltatro.dorvatia.allinone.base.process.subprocess.ProcessListener;

/**
 * 注册到ProcessManager的action处理者
 */
public interface ProcessActionHandler extends ProcessListener {
}
