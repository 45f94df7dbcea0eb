/*
 * Host-supplied IPC commands for the web process, keyed by command name.
 */
package com.zaltatro.dorvatia.livebase;

import com.zaltatro.dorvatia.web.ipc.handler.IpcCommand;

import java.util.HashMap;

/**
 * 宿主为web进程提供的ipc命令，以命令名登记
 */
public interface LiveWebProviderDelegate {
    HashMap<String, IpcCommand> getCommandHandlers();
}
