package com.zaltatro.dorvatia.allinone.base.fasocket.service.channel;

/**
 * Timing of a socket channel, in milliseconds: the least and the base delay before a reconnect,
 * the interval between pings and the longest wait for a connect.
 */
public class ChannelOptions {
    protected long minDelay;
    protected long baseDelay;
    protected long pingInterval;
    protected long maxWait;
}
