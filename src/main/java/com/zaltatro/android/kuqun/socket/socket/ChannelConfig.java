/*
 * Socket channel options filled from the static timing values in SocketFlags.
 */
package com.zaltatro.android.kuqun.socket.socket;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.channel.ChannelOptions;

public class ChannelConfig extends ChannelOptions {

    /**
     * Copies the values at construction, so a later change to SocketFlags affects only configs
     * built after it.
     */
    public ChannelConfig() {
        minDelay = SocketFlags.minDelay;
        baseDelay = SocketFlags.baseDelay;
        pingInterval = SocketFlags.pingInterval;
        maxWait = SocketFlags.maxWait;
    }
}
