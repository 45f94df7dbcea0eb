/*
 * Process-wide singleton from command name to IpcCommand: commands are registered in bulk, and
 * execute hands the matching command the call's args, callback and owner.
 */
package com.zaltatro.dorvatia.web.ipc.router;

import com.zaltatro.dorvatia.web.ipc.entity.IpcCall;
import com.zaltatro.dorvatia.web.ipc.entity.IpcResult;
import com.zaltatro.dorvatia.web.ipc.handler.IpcCommand;
import com.zaltatro.dorvatia.web.ipc.util.IpcLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按命令名找到登记的IpcCommand并执行
 */
public class IpcDispatcher {
    private final ConcurrentHashMap<String, IpcCommand> commands = new ConcurrentHashMap<>();

    private IpcDispatcher() {
    }

    private static class SingletonHolder {
        private static final IpcDispatcher INSTANCE = new IpcDispatcher();
    }

    public static IpcDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void registerAll(Map<String, IpcCommand> map) {
        if (map != null) {
            // A name registered again replaces the earlier command.
            commands.putAll(map);
        }
    }

    public IpcResult execute(IpcCall call) {
        if (call == null || call.getCommand() == null) {
            // A null call or command name returns null without calling any callback.
            return null;
        }
        IpcCommand command = commands.get(call.getCommand());
        if (command == null) {
            IpcLog.logError("no ipc command: " + call.getCommand());
            if (call.getCallback() != null) {
                call.getCallback().onError(-1, "no ipc command: " + call.getCommand());
            }
            // An unknown name is logged, reports -1 to the callback if there is one, and returns
            // null, the same null a command may return.
            return null;
        }
        return command.execute(call.getArgs(), call.getCallback(), call.getOwner());
    }
}
