/*
 * IpcDispatcher runs implementations registered under a command name, passing the call's args,
 * which are never null, and its callback and owner.
 */
package com.zaltatro.dorvatia.web.ipc.handler;

import android.os.Bundle;

import com.zaltatro.dorvatia.web.ipc.entity.IpcCallback;
import com.zaltatro.dorvatia.web.ipc.entity.IpcResult;

/**
 * 一条ipc命令的执行者：同步结果直接返回，异步结果经callback回传
 */
public interface IpcCommand {
    IpcResult execute(Bundle args, IpcCallback callback, Object owner);
}
