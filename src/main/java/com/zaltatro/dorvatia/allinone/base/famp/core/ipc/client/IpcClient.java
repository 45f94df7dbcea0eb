package com.zaltatro.dorvatia.allinone.base.famp.core.ipc.client;

import com.zaltatro.dorvatia.allinone.base.famp.FampManager;
import com.zaltatro.dorvatia.allinone.base.famp.core.ipc.IpcChannel;

/**
 * Connects the host's mini-program channel. The programs run in the host's own process here, so
 * the channel is linked to its own reply messenger: what the page sends reaches the listeners of
 * the channel and of the program it names, on the main thread.
 */
public final class IpcClient {

    private IpcClient() {
    }

    public static void connect() {
        IpcChannel channel = FampManager.getInstance().getIpcChannel();
        if (!channel.isAttached()) {
            channel.attach(channel.getReplyMessenger());
        }
    }
}
