package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.dispatch;

import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageReceiver;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.global.GlobalSocketAgent;

/**
 * Registers listeners for commands of the global (out of room) socket connection.
 */
public class SocketAgent {

    public static void register(SocketMessageReceiver listener, int... cmds) {
        GlobalSocketAgent.addListener(listener, cmds);
    }

    public static void unregister(SocketMessageReceiver listener) {
        GlobalSocketAgent.removeListener(listener);
    }
}
